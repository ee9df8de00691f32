/*
 * A login prompt kept as one shared instance: getInstance creates it on first use, and dismiss
 * clears it so the next getInstance builds a fresh dialog. Callers set a source type and a
 * listener before the user clicks. The cancel and login buttons report that type through
 * OnLeftClick and OnRightClick.
 */
package com.youku.laifeng.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.corncop.MResource;

public class CommonDialogLogin extends Dialog {
    public static final int FROM_TYPE_DEFAULT = 11;
    public static final int FROM_TYPE_FORCE = 12;
    
    /**
     * Holds the dialog between getInstance and dismiss. The dialog keeps the Context of the call
     * that created it.
     */
    private static CommonDialogLogin mInstance = null;
    private int mFromType;
    private Button mCancelButton;
    private Button mLoginButton;
    private OnLoginDlgClickListener mListener = null;

    public CommonDialogLogin(Context context) {
    	super(context, MResource.getIdByName(context, "style", "lf_common_dialog_theme"));
    }
    
    /**
     * The null check inside the class lock stops two threads that both saw null from each building
     * a dialog.
     */
    public static CommonDialogLogin getInstance(Context context) {
        if (mInstance == null) {
            synchronized (CommonDialogLogin.class) {
                if (mInstance == null) {
                    mInstance = new CommonDialogLogin(context);
                }
            }
        }
        
        return mInstance;
    }
    
    @Override
    public void dismiss() {
    	super.dismiss();
    	// Clearing the instance after dismissing means a later getInstance with another Context
    	// does not reuse a dialog tied to the old one.
    	mInstance = null;
    }
    
    public int getFromType() {
        return mFromType;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "lf_dialog_login"));
        setCancelable(true);

        mCancelButton = (Button) findViewById(MResource.getIdByName(getContext(), "id", "cancel_button"));
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The click reads mFromType now, so a setFromType made after onCreate but before
            	// the click is the value reported.
            	mListener.OnLeftClick(mFromType);
            }
        });
        mLoginButton = (Button) findViewById(MResource.getIdByName(getContext(), "id", "login_button"));
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	mListener.OnRightClick(mFromType);
            }
        });
    }

    public void setFromType(int fromType) {
        mFromType = fromType;
    }
    
    public void setOnLoginDlgClickListener(OnLoginDlgClickListener listener) {
        mListener = listener;
    }
    
    public interface OnLoginDlgClickListener {
        public void OnLeftClick(int fromType);
        public void OnRightClick(int fromType);
    }
}
