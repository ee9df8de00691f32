package com.youku.widget;

import android.app.ProgressDialog;
import android.content.Context;

/** One loading dialog with a message, shown over the current screen. */
public class YoukuLoadingDialog {

	private static ProgressDialog dialog;

	public static void show(Context context, int messageId) {
		dismiss();
		dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(messageId));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// its screen is gone
			}
		}
		dialog = null;
	}
}
