/*
 * Dialog showing a game image with OK and cancel buttons, built through showDialog. The layout is
 * inflated in onCreate, so the image and buttons exist only after show. Each click dismisses the
 * dialog and then tells the listener which part was pressed; pressing back dismisses and forwards
 * back to the host activity.
 */
package com.youku.gamecenter.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.youku.gamecenter.R;
import com.youku.gamecenter.image.ImageLoaderHelper;

public class ExistGameDialog extends Dialog implements OnClickListener {

	private OnExistGameDialogClickListener mListener;
	private String mImageUrl;
	private Context mContext;
	private ImageView mImageView = null;
	private View mButtonCancel = null;
	private Button mButtonOk = null;
	private int mLayoutId;
	private String mOkTitle;
	private boolean mImageClickable;

	public ExistGameDialog(Context context) {
		super(context);
	}

	public ExistGameDialog(Context context, int layout_id, String imageUrl,
			String okTitle, boolean clickable) {
		// Theme 0 lets the platform pick the default dialog theme.
		super(context, 0);
		mImageUrl = imageUrl;
		mContext = context;
		mLayoutId = layout_id;
		mOkTitle = okTitle;
		mImageClickable = clickable;
	}

	/**
	 * A layout id of 0 selects the default recommendation layout.
	 */
	private int getLayoutId() {
		return mLayoutId != 0 ? mLayoutId
				: R.layout.widget_exist_game_recomend_dialog_game;
	}

	public void setShowText(String text) {

	}

	/**
	 * Cancel and OK must exist in the chosen layout; the image is optional and gets a click
	 * handler only when clickable was passed.
	 */
	private void initView() {
		setContentView(getLayoutId());
		mButtonCancel = findViewById(R.id.game_exist_dialog_cancel);
		mButtonOk = (Button) findViewById(R.id.game_exist_dialog_ok);
		mImageView = (ImageView) this.findViewById(R.id.game_image);

		mButtonCancel.setOnClickListener(this);
		mButtonOk.setOnClickListener(this);
		if (mImageView != null && mImageClickable) {
			mImageView.setOnClickListener(this);
		}
		if (mImageView != null && !TextUtils.isEmpty(mImageUrl)) {
			ImageLoaderHelper.getInstance().displayImage(mImageUrl, mImageView);
		}

		mButtonOk.setText(mOkTitle);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.game_image) {
			dismiss();
			mListener.onImageClicked();
		} else if (id == R.id.game_exist_dialog_cancel) {
			// cancel
			dismiss();
			mListener.onCancelClicked();
		} else if (id == R.id.game_exist_dialog_ok) {
			dismiss();
			mListener.onConfirmClicked();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void onBackPressed() {
		dismiss();
		Activity activity = (Activity) mContext;
		if (activity != null) {
			activity.onBackPressed();
		}
	}

	public static ExistGameDialog showDialog(Context context, int layoutId,
			OnExistGameDialogClickListener listener, String imageUrl,
			String okTitle, boolean clickable) {
		ExistGameDialog dialog = new ExistGameDialog(context, layoutId,
				imageUrl, okTitle, clickable);
		// Must come before show, because showing triggers onCreate, which sets the content view.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setOnExistGameDialogClickListener(listener);
		dialog.show();
		return dialog;
	}

	public void setOnExistGameDialogClickListener(
			OnExistGameDialogClickListener listener) {
		mListener = listener;
	}

	/**
	 * Null until the dialog has been shown and its layout inflated.
	 */
	public ImageView getIcon() {
		return mImageView;
	}

	public interface OnExistGameDialogClickListener {

		void onCancelClicked();

		void onConfirmClicked();

		void onImageClicked();
	}

}
