/*
 * A two-button dialog that forwards cancel and OK clicks to optional caller listeners and cancels
 * itself after any click, whether or not a listener was given.
 */
package com.youku.laifeng.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.corncop.MResource;

public class CommonDialogEditName extends Dialog implements View.OnClickListener {
	private Button mCancelButton;
	private Button mOKButton;
	private View.OnClickListener mCancelButtonListener;
	private View.OnClickListener mOKButtonListener;

	public CommonDialogEditName(Context context, View.OnClickListener cancelButtonListener, View.OnClickListener OKButtonListener) {
		super(context, MResource.getIdByName(context, "style", "lf_common_dialog_theme"));
		
		if (cancelButtonListener != null) {
			mCancelButtonListener = cancelButtonListener;
		}
		
		if (OKButtonListener != null) {			
			mOKButtonListener = OKButtonListener;
		}
	}

	/**
	 * The matching listener runs first and cancel() follows, so a listener still sees the dialog
	 * open. A null listener just means the click only closes the dialog.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == mCancelButton.getId()) {
			if (mCancelButtonListener != null) {
				mCancelButtonListener.onClick(v);
			}
		} else if (v.getId() == mOKButton.getId()) {
			if (mOKButtonListener != null) {				
				mOKButtonListener.onClick(v);
			}
		}
		
		cancel();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "lf_dialog_edit_name"));
        // Unlike the download dialog, back and outside taps can close this one without either
        // listener running.
        setCancelable(true);
        
        mCancelButton = (Button) findViewById(MResource.getIdByName(getContext(), "id", "cancel_button"));
        mCancelButton.setOnClickListener(CommonDialogEditName.this);
        mOKButton = (Button) findViewById(MResource.getIdByName(getContext(), "id", "ok_button"));
        mOKButton.setOnClickListener(CommonDialogEditName.this);
    }
}
