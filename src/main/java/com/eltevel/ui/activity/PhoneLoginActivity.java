/*
 * Shows phone_login with mAjust set before BaseActivity.onCreate. Any call to finish() plays a
 * close animation with fixed arguments.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.view.Window;

import com.youku.widget.YoukuAnimation;
import com.syravel.apps.R;

public class PhoneLoginActivity extends BaseActivity {

    @Override
 	public void finish() {
 		super.finish();
 		YoukuAnimation.activityClose(this, 0, 2130968586);
 	}
 	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mAjust = true;
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phone_login);
    }
}
