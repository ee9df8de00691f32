package com.youku.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baseproject.image.ImageLoaderManager;
import com.eltevel.android.R;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.AccountIntroductionActivity;
import com.eltevel.ui.activity.LoginActivity;
import com.eltevel.ui.activity.MessageActivity;
import com.eltevel.ui.activity.MoreActivity;
import com.eltevel.ui.activity.MyFavoriteActivity;
import com.eltevel.ui.activity.UploadManagerActivity;
import com.eltevel.ui.fragment.AccountIntroductionFragment;
import com.eltevel.ui.fragment.LoginFragment;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.youku.vo.UserBean;

/**
 * The head of the account page: signed in, the user's picture, name and the new-message mark
 * (a tap edits the profile, the mark opens the messages); signed out, the call to sign in. Below,
 * the entries to messages, favourites, uploads and settings: signed out, all but settings go
 * through the sign-in screen with their target.
 */
public class AccountHeadView extends LinearLayout implements View.OnClickListener {

	private final ImageView userIcon;
	private final TextView userName;
	private final TextView newMessage;
	private final LinearLayout head;
	private final View favourites;
	private final View uploads;
	private final View settings;
	private boolean logined;
	/** The user's picture that the head shows, for the account details to show too. */
	private Bitmap picture;

	public AccountHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		head = new LinearLayout(context);
		userIcon = new ImageView(context);
		userIcon.setImageResource(R.drawable.account_default_icon);
		userName = new TextView(context);
		newMessage = new TextView(context);
		newMessage.setText(R.string.account_new_message);
		newMessage.setVisibility(GONE);
		// the loader's round picture has no size of its own: the head holds it at the VIP card's photo size
		int iconSize = (int) (48 * getResources().getDisplayMetrics().density);
		head.addView(userIcon, new LayoutParams(iconSize, iconSize));
		head.addView(userName);
		head.addView(newMessage);
		head.setOnClickListener(this);
		newMessage.setOnClickListener(this);
		addView(head);
		LinearLayout entries = new LinearLayout(context);
		addEntry(entries, R.string.message_fragment_text_1);
		favourites = addEntry(entries, R.string.account_favourite);
		uploads = addEntry(entries, R.string.uploading_fragment_text_1);
		settings = addEntry(entries, R.string.account_settings);
		addView(entries);
		refreshLoginLayout();
	}

	/** Shows the call to sign in. */
	public void refreshLoginLayout() {
		logined = false;
		picture = null;
		userIcon.setImageResource(R.drawable.account_default_icon);
		userName.setText(R.string.account_click_login);
		newMessage.setVisibility(GONE);
	}

	public void refreshLogined(UserBean user) {
		logined = true;
		refreshUserName(TextUtils.isEmpty(user.getNickName()) ? user.getUserName() : user.getNickName());
		if (!TextUtils.isEmpty(user.getUserPic())) {
			ImageLoaderManager.getInstance().displayImage(user.getUserPic(), userIcon, ImageLoaderManager.getRoundPicOpt(),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							picture = loadedImage;
						}
					});
		}
	}

	public void refreshUserName(String name) {
		userName.setText(name);
	}

	public void refreshUserIcon(Bitmap bitmap) {
		if (bitmap != null) {
			picture = bitmap;
			userIcon.setImageBitmap(bitmap);
		}
	}

	/** The mark shows while there are unread messages. */
	public void refreshNewMsgIcon(int count) {
		newMessage.setVisibility(count > 0 ? VISIBLE : GONE);
	}

	private View addEntry(LinearLayout entries, int text) {
		TextView entry = new TextView(getContext());
		entry.setText(text);
		entry.setOnClickListener(this);
		entries.addView(entry, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return entry;
	}

	@Override
	public void onClick(View v) {
		Context context = getContext();
		if (v == head && logined) {
			// AccountFragment.onActivityResult takes the edited picture and name back under these keys.
			Intent intent = new Intent(context, AccountIntroductionActivity.class)
					.putExtra("userIcon", picture)
					.putExtra("userName", userName.getText().toString());
			Youku.startActivityForResult(context, intent, AccountIntroductionFragment.RESULT_CODE);
			return;
		}
		Class<?> target = v == settings ? MoreActivity.class : !logined ? LoginActivity.class
				: v == favourites ? MyFavoriteActivity.class : v == uploads ? UploadManagerActivity.class
				: MessageActivity.class;
		Intent intent = new Intent(context, target);
		if (target == LoginActivity.class) {
			intent.putExtra(LoginFragment.TAG_STR, v == favourites ? LoginFragment.GO_FAV
					: v == uploads ? LoginFragment.GO_UPLOAD_MANAGER : v == head ? 0 : LoginFragment.GO_MESSAGE);
		}
		Youku.startActivity(context, intent);
	}
}
