/*
 * Sends a single GET request on its own thread and records only whether the server answered 200;
 * the response body is never read. When URLContainer reports a login, the cookie string stored in
 * the app's default shared preferences is sent along with the request. If the three-argument
 * constructor supplied a summary, the outcome is logged under the given tag: at debug level on
 * success and at error level otherwise. With no internet the request is skipped, and any summary
 * is logged as a failure with result code "unknown".
 */
package com.youku.gamecenter.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.baseproject.image.Utils;
import com.baseproject.utils.Logger;
import com.baseproject.utils.Profile;
import com.baseproject.utils.UIUtils;
import com.baseproject.utils.Util;

import java.net.HttpURLConnection;
import java.net.URL;

public class DisposableHttpCookieTask extends Thread {

	private String tag, url, requestSumary;

	/**
	 * Returns an empty string when no application context is set or no cookie is stored. On
	 * Gingerbread and later the file is opened with MODE_MULTI_PROCESS so that values written by
	 * another process are read again; older versions use MODE_PRIVATE.
	 */
	private String getCookie() {
		String cookie = "";
		if (Profile.mContext == null) {
			return cookie;
		}
		SharedPreferences preferences;
		String cookieName = "cookie";
		if (UIUtils.hasGingerbread()) {
			preferences = Profile.mContext.getSharedPreferences(
					Profile.mContext.getPackageName() + "_preferences",
					Context.MODE_MULTI_PROCESS);
		} else {
			preferences = Profile.mContext.getSharedPreferences(
					Profile.mContext.getPackageName() + "_preferences",
					Context.MODE_PRIVATE);
		}
		cookie = preferences.getString(cookieName, "");
		return cookie;
	}

	public DisposableHttpCookieTask(String url) {
		super("DisposableHttpTask");
		this.url = url;
	}

	/**
	 * With the one-argument constructor, tag and requestSumary stay null, and the summary log at
	 * the end of run is skipped.
	 */
	public DisposableHttpCookieTask(String tag, String url,
			String requestSumary) {
		this(url);
		this.tag = tag;
		this.requestSumary = requestSumary;
	}

	public void run() {
		super.run();
		String resultCode = "unknown";
		boolean success = false;
		if (Util.hasInternet()) {
			Utils.disableConnectionReuseIfNecessary();
			HttpURLConnection urlConnection = null;
			try {
				URL mUrl = new URL(url);
				urlConnection = (HttpURLConnection) mUrl.openConnection();
				urlConnection.setAllowUserInteraction(false);
				urlConnection.setInstanceFollowRedirects(true);
				urlConnection.setRequestMethod("GET");
				urlConnection.setRequestProperty("User-Agent", Profile.User_Agent);
				if (URLContainer.isLogined()) {
					String cookie = getCookie();
					urlConnection.setRequestProperty("Cookie", cookie);
				}
				urlConnection.connect();
				// getResponseCode blocks until the headers arrive. Any I/O failure goes to the
				// catch block and leaves success false.
				int code = urlConnection.getResponseCode();
				success = code == HttpURLConnection.HTTP_OK;
				resultCode = code + "";
				Logger.e("PlayFlow", "url:" + url + ":" + String.valueOf(code));
			} catch (Exception e) {
				e.printStackTrace();
				// The exception message takes the place of the numeric code in the summary log.
				resultCode = "got Exception e : " + e.getMessage();
			}
		}

		if (requestSumary != null) {
			String message = "发送一次性统计 " + requestSumary + (success ? " 成功" : " 失败")
					+ " !  resultCode = " + resultCode + " 其请求url = " + url;
			if (success) {
				Logger.d(tag, message);
			} else {
				Logger.e(tag, message);
			}
		}
	}
}
