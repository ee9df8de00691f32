/*
 * Sends a single statistics URL as an HTTP POST on a background AsyncTask thread, and does nothing
 * when no network is available. The response code is only logged, so any HTTP status counts as
 * delivered. When the request throws an IOException or another non-URL exception and retry is
 * enabled, the URL is handed to StatisticsDataManager.write to be stored for later.
 */
package com.youku.gamecenter.statistics;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.baseproject.utils.Logger;
import com.baseproject.utils.Profile;
import com.youku.gamecenter.util.SystemUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GameStatisticsTask extends AsyncTask<Void, Void, Void> {

	private String mUrl;
	private boolean mIsFailRetry = true;
	private Context mContext;
	
	/**
	 * Keeps the context exactly as it is passed in, and lets the caller choose whether failed
	 * sends are saved.
	 */
	public GameStatisticsTask(String mUrl, boolean mIsFailRetry, Context context) {
		this.mIsFailRetry = mIsFailRetry;
		this.mUrl = mUrl;
		mContext = context;
	}
	
	/**
	 * Retry defaults to true, and only the application context is kept, so the task does not hold
	 * an Activity.
	 */
	public GameStatisticsTask(String mUrl, Context context) {
		this.mUrl = mUrl;
		mContext = context.getApplicationContext();
	}
	
	
	
	@Override
	protected Void doInBackground(Void... arg0) {
		if(SystemUtils.isNetWorkAvaliable(mContext)) {
			// set when the request failed and should be saved for a later retry
			boolean isDuplicationUrl = false;
			HttpURLConnection conn = null;
			try {
				
				disableConnectionReuseIfNecessary();
				URL url = new URL(mUrl);
	    		Logger.d("Statistics", url.toString());
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(15000);
				conn.setRequestProperty("User-Agent", Profile.User_Agent);
				conn.connect();
				int code = conn.getResponseCode();
				Logger.d("Statistics", "code:"+code);
				if(conn != null) {
					conn.disconnect();
				}
			} catch(MalformedURLException e) {
				e.printStackTrace();
			} catch(IOException e) {
				e.printStackTrace();
				isDuplicationUrl = mIsFailRetry;
			} catch(Exception e) {
				e.printStackTrace();
				isDuplicationUrl = mIsFailRetry;
			}
			if(isDuplicationUrl) {
				StatisticsDataManager.write(mUrl, mContext);
			}
		}
		return null;
	}

	private void disableConnectionReuseIfNecessary() {
		// Disable keep-alive below Froyo.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			// This sets a process-wide system property, so it affects every HttpURLConnection in
			// the app and not only this one.
			System.setProperty("http.keepAlive", "false");
		}
	}
}
