package com.youku.widget;

import android.content.Context;
import android.view.View;

import com.eltevel.android.R;

/** Tells that a scanned code could not be used; its one button closes it. */
public class CodeErrorDialog extends TudouDialog {

	public CodeErrorDialog(Context context) {
		super(context);
	}

	public void setNormalNegtiveBtn(View.OnClickListener listener) {
		setNormalNegtiveBtn(R.string.dialog_ok, listener);
	}
}
