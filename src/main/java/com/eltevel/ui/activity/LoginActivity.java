/*
 * Hosts the login screen. onCreate sets the screen orientation from the intent's "ORIENTATION"
 * extra and inflates activity_layout. onActivityResult passes each returned result to the Tencent
 * and Sina share helpers and, unless it was cancelled, to CallbackContext. The static mActivity
 * points at the live instance from onCreate until onDestroy clears it. Static
 * trackExtendCustomEvent helpers report analytics events tagged with this class name.
 */
package com.eltevel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.sdk.android.callback.CallbackContext;
import com.eltevel.videoshare.ShareUtil;
import com.eltevel.videoshare.SinaShare;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.widget.YoukuAnimation;
import com.syravel.apps.R;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {

    public TextView titletext;

    /**
     * Read once in onCreate from the ORIENTATION extra. True requests landscape; false, or an
     * absent extra, requests portrait.
     */
    private boolean isORIENTATION_LANDSCAPE;
    
    public static final int LOGIN_REQUEST = 2000;
    /* 详细页-点击收藏 */
    public static final int INTENT_DETAIL_ACTIVITY_FAVORITE = 1006;
    public static final int INTENT_PLAYER_ACTIVITY_FAVORITE = 1008;
    
    /**
     * Static handle to the current instance. It is null before onCreate and after onDestroy, so
     * readers must check it.
     */
    public static LoginActivity mActivity;
    
	/**
	 * Timestamp taken at the top of onCreate. It is used only to log how long onCreate took.
	 */
	private long lastTime = 0l;

    public static void trackExtendCustomEvent(String eventName, String title) {
        Util.trackExtendCustomEvent(eventName, LoginActivity.class.getName(), title);
    }
    
    /**
     * Same as the two-argument form, but it also sends a one-entry map under the key "refercode".
     * A null referCode goes in as a null value.
     */
    public static void trackExtendCustomEvent(String eventName, String title, String referCode) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("refercode", referCode);
        Util.trackExtendCustomEvent(eventName, LoginActivity.class.getName(), title, map);
    }

    /**
     * Uses eventName as both the event name and the title, and adds the refercode map.
     */
    public static void trackExtendCustomEventExtend(String eventName, String referCode) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("refercode", referCode);
        Util.trackExtendCustomEvent(eventName, LoginActivity.class.getName(), eventName, map);
    }
    
 	@Override
 	public void finish() {
 		super.finish();
 		// Applied after super.finish() with fixed arguments, so any call to finish() on this
 		// screen plays the same close animation.
 		YoukuAnimation.activityClose(this, 0, 2130968586);
 	}
 	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareUtil.getTencentInstance().onActivityResult(requestCode, resultCode, data);
        SinaShare.getInstance().authorizeCallBack(requestCode, resultCode, data) ;
        Logger.d("TAG_TUDOU", "data_string==" + data + "requestCode====" + requestCode + ",resultCode====" + resultCode);
        // Cancelled results reach only the two share helpers. CallbackContext receives every other
        // result code, for example RESULT_OK (-1).
        if (resultCode != Activity.RESULT_CANCELED) {
        	CallbackContext.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	lastTime = System.currentTimeMillis();
		Logger.d("TAG_TUDOU", "login===onCreate==start");
        // mAjust and mActivity are assigned before super.onCreate, so they already hold these
        // values while the base class initialises.
        mAjust = true;
        
        mActivity = this;
        
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView below, because the framework refuses feature
        // requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
       
        isORIENTATION_LANDSCAPE = getIntent().getBooleanExtra("ORIENTATION", false);
        int currentRequestOrientation = getRequestedOrientation();
        /*
        * 动态注册横屏，或动态注册竖屏
        * */
        if (isORIENTATION_LANDSCAPE && currentRequestOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // The orientation changes only when it differs from the current request. For example,
            // a true extra with a portrait request switches to landscape. A true extra with
            // landscape already requested leaves it untouched.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (!isORIENTATION_LANDSCAPE && currentRequestOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        setContentView(R.layout.activity_layout);
    	Logger.d("TAG_TUDOU", "login===onCreate over===time==" + (System.currentTimeMillis() - lastTime));
    }
    
    @Override
    protected void onDestroy() {
    	// Cleared before super.onDestroy, so the static no longer refers to a destroyed activity.
    	mActivity = null;
    	
		super.onDestroy();	
	}
}
