/*
 * Sends one statistics URL as a POST on a background thread and stores it for a later resend when
 * sending fails. With retry enabled, a non-200 status or an I/O or other exception appends the URL
 * through StatisticsDataManager.write, and OfflineStatistics later reads and resends it. The
 * response body is never read; only the status code is logged.
 */
package com.youku.statistics;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.baseproject.utils.Logger;
import com.baseproject.utils.Profile;
import com.youku.player.LogTag;
import com.youku.player.util.PlayerUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class StatisticsTask extends AsyncTask<Void, Void, Void> {

	private static String TAG = LogTag.TAG_PREFIX + StatisticsTask.class.getSimpleName();
	private String mUrl;
	private Context mContext;
	/**
	 * Stays true only with the two-argument constructor; the other constructors set it from their
	 * needRetry argument.
	 */
	private boolean mIsFailRetry = true;
	private boolean isNeedLogin = false;

	public StatisticsTask(String url, boolean needRetry,Context context) {
		mIsFailRetry = needRetry;
		mUrl = url;
		mContext = context.getApplicationContext();
	}

	public StatisticsTask(String url, Context context) {
		mUrl = url;
		mContext = context.getApplicationContext();
	}

	public StatisticsTask(String url, Context context, boolean isNeedLogin,
			boolean needRetry) {
		mUrl = url;
		mContext = context.getApplicationContext();
		mIsFailRetry = needRetry;
		this.isNeedLogin = isNeedLogin;
	}

	@Override
	protected Void doInBackground(Void... params) {
		boolean isfail = false;
		try {
			disableConnectionReuseIfNecessary();
			URL url = new URL(mUrl);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setRequestMethod("POST");
			urlConnection.setConnectTimeout(1000 * 15);
			urlConnection.setRequestProperty("User-Agent", Profile.User_Agent);
			// The Cookie header is added only when the caller asked for it and the user is logged
			// in.
			if(isNeedLogin){
				if (PlayerUtil.isLogin()) {
					urlConnection.setRequestProperty("Cookie",
							PlayerUtil.getCookie());
				}
			}
			urlConnection.connect();
			int code = urlConnection.getResponseCode();
			Logger.d(TAG, String.valueOf(code));
			if (mIsFailRetry && code != 200) {
				isfail = true;
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		} catch (MalformedURLException e) {
		} catch (IOException e) {
			if (mIsFailRetry) {
				isfail = true;
			}
		}catch(Exception e){
			if (mIsFailRetry) {
				isfail = true;
			}
		}
		if (isfail) {
			StatisticsDataManager.write(mUrl, mContext);
			Logger.e(TAG, "vv发送失败，已存储，下次重试。");
		}
		return null;
	}

	private void disableConnectionReuseIfNecessary() {
		// Before Froyo, keep-alive is turned off for the whole process through the system
		// property.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}
}
