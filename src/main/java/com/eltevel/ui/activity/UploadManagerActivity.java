/*
 * Hosts the upload screen and publishes its running instance in a static field from onCreate until
 * onDestroy. Activity results go to UploadFragment's static handler, and back presses go first to
 * UploadingFragment's static instance. Static helpers log custom events tagged with this class's
 * name.
 */
package com.eltevel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.eltevel.ui.fragment.UploadFragment;
import com.eltevel.ui.fragment.UploadingFragment;
import com.youku.util.Util;

import java.util.HashMap;

public class UploadManagerActivity extends BaseActivity {
	public static UploadManagerActivity mActivity;
	
	public UploadManagerActivity() {
		
	}
	
	public static void trackExtendCustomEvent(String pageTitle, String btnName) {
		Util.trackExtendCustomEvent(pageTitle, UploadManagerActivity.class.getName(), btnName);
	}
	/**
	 * The third argument is placed in an extra map under the "refercode" key before the event is
	 * logged.
	 */
	public static void trackExtendCustomEvent(String pageTitle, String btnName,String track_code) {
		HashMap<String, String> extendMap = new HashMap<String, String>();
	    extendMap.put("refercode", track_code);
		Util.trackExtendCustomEvent(pageTitle, UploadManagerActivity.class.getName(), btnName,extendMap);
	}
	
	public TextView titletext;
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// UploadFragment sees each result before the base class handles it.
		UploadFragment.onActivityResult(this,requestCode,resultCode,data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		// A live UploadingFragment may consume the back press. Default handling runs only when the
		// fragment is absent or returns false.
		if(UploadingFragment.sFragment != null &&
				UploadingFragment.sFragment.onBackPressed()){
			return;
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The static instance and mAjust are both assigned before super.onCreate runs.
		mActivity = this;
		mAjust = true;
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2130903132);
		
	}

	@Override
	protected void onDestroy() {
		// Clearing the field keeps a destroyed activity from staying reachable through it.
		mActivity = null;
		super.onDestroy();
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
}
