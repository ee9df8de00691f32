package com.corncop.pegasus;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one waiting dialog shown while a live room is being entered.
 */
public class WaitingProgressDialog {

	private static ProgressDialog sDialog;

	public static void show(Context context) {
		close();
		try {
			sDialog = ProgressDialog.show(context, null, null, true, true);
		} catch (RuntimeException e) {
			// a context that can't hold a window shows no dialog
			sDialog = null;
		}
	}

	public static void close() {
		if (sDialog != null) {
			if (sDialog.isShowing()) {
				sDialog.dismiss();
			}
			sDialog = null;
		}
	}
}
