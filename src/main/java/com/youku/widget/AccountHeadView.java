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
import com.youku.vo.UserBean;

/**
 * The head of the account page: signed in, the user's picture, name and the new-message mark
 * (a tap edits the profile); signed out, the call to sign in.
 */
public class AccountHeadView extends LinearLayout implements View.OnClickListener {

	private final ImageView userIcon;
	private final TextView userName;
	private final TextView newMessage;
	private boolean logined;

	public AccountHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		userIcon = new ImageView(context);
		userIcon.setImageResource(R.drawable.account_default_icon);
		userName = new TextView(context);
		newMessage = new TextView(context);
		newMessage.setText(R.string.account_new_message);
		newMessage.setVisibility(GONE);
		addView(userIcon);
		addView(userName);
		addView(newMessage);
		setOnClickListener(this);
		refreshLoginLayout();
	}

	/** Shows the call to sign in. */
	public void refreshLoginLayout() {
		logined = false;
		userIcon.setImageResource(R.drawable.account_default_icon);
		userName.setText(R.string.account_click_login);
		newMessage.setVisibility(GONE);
	}

	public void refreshLogined(UserBean user) {
		logined = true;
		refreshUserName(TextUtils.isEmpty(user.getNickName()) ? user.getUserName() : user.getNickName());
		if (!TextUtils.isEmpty(user.getUserPic())) {
			ImageLoaderManager.getInstance().displayImage(user.getUserPic(), userIcon, ImageLoaderManager.getRoundPicOpt());
		}
	}

	public void refreshUserName(String name) {
		userName.setText(name);
	}

	public void refreshUserIcon(Bitmap bitmap) {
		if (bitmap != null) {
			userIcon.setImageBitmap(bitmap);
		}
	}

	/** The mark shows while there are unread messages. */
	public void refreshNewMsgIcon(int count) {
		newMessage.setVisibility(count > 0 ? VISIBLE : GONE);
	}

	@Override
	public void onClick(View v) {
		Class<?> target = logined ? AccountIntroductionActivity.class : LoginActivity.class;
		Youku.startActivity(getContext(), new Intent(getContext(), target));
	}
}
