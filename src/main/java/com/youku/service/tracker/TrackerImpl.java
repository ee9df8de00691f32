package com.youku.service.tracker;

import android.content.Context;

import cn.com.welvinor.mapptracker.IRMonitor;

import com.comscore.analytics.comScore;

public class TrackerImpl {
	private static void getApiMUT(){
		try {
			// The welviNor monitor starts only when Profile.isOpenAirui is set. Failures are
			// printed, not thrown.
			if (com.youku.config.Profile.isOpenAirui){
				IRMonitor mapptracker = IRMonitor.getInstance(com.eltevel.android.Youku.context);
				mapptracker.Init("YOUR_WELVINOR_APP_KEY", null, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void startComScore(){
		try {
			comScore.setAppContext(com.eltevel.android.Youku.context);
			comScore.setAppName(com.youku.analytics.data.Device.appname);
			comScore.setErrorHandlingEnabled(false);
			comScore.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both trackers take their context from com.eltevel.android.Youku.context.
	 */
	public static void startNewSession(Context mContext){
		getApiMUT();
		startComScore();
	}
}
