/*
 * Shows phone_regist and keeps the live instance in the static mActivity from onCreate until
 * onDestroy resets it to null. Static helpers report analytics events under this class name,
 * optionally with a "refercode" entry.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.youku.util.Util;
import com.syravel.apps.R;

import java.util.HashMap;

public class PhoneRegistActivity extends BaseActivity {

    /**
     * Null before onCreate and after onDestroy, so readers must check it before use.
     */
    public static BaseActivity mActivity;
    
    public TextView titletext;

    public static void trackExtendCustomEvent(String eventName, String title) {
        Util.trackExtendCustomEvent(eventName, PhoneRegistActivity.class.getName(), title);
    }
    
    public static void trackExtendCustomEvent(String eventName, String title, String referCode) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("refercode", referCode);
        Util.trackExtendCustomEvent(eventName, PhoneRegistActivity.class.getName(), title, map);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mAjust = true;
        // Set before super.onCreate, so the reference exists while the base class initialises.
        mActivity = this;
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phone_regist);
    }
    
    @Override
    protected void onDestroy() {
    	mActivity = null;
    	
    	super.onDestroy();
    }

}
