/*
 * Fetches recommended videos for one video id on a background thread and hands the raw JSON text
 * to a Handler. doInBackground runs the HTTP request through connectAPI, which stores the body and
 * a success flag in fields. onPostExecute then reads those fields on the main thread and sends
 * either a success message carrying the JSON string or a failure message with no payload. The
 * Handler given to execute is passed through as the task result so that it reaches onPostExecute.
 */
package com.youku.phone.detail.plugin.fullscreen;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.eltevel.android.Youku;
import com.youku.http.TudouURLContainer;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.UserBean;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class YouMayLikeTask extends
		AsyncTask<Handler, Object, Handler> {

	private static final String TAG = "YouMayLikeTask";

	/**
	 * Milliseconds, applied to both connecting and reading, so each phase may take up to 30
	 * seconds.
	 */
	public static final int TIMEOUT = 30000;
	/**
	 * Page size passed to the recommendation URL builder along with vid.
	 */
	public static final int PAGESIZE = 4;

	/**
	 * Message.what codes the receiving Handler uses to tell the two outcomes apart.
	 */
	public static final int YOU_MAY_LIKE_SUCCESS = 0x4D;
	public static final int YOU_MAY_LIKE_FAIL = 0x4E;

	public String vid;

	private String json;
	/**
	 * Set by connectAPI and read later by onPostExecute; it stays false unless a 200 response body
	 * was read in full.
	 */
	private boolean isSuccess;

	public YouMayLikeTask(String vid) {
		this.vid = vid;
	}

	private void connectAPI() {
		InputStream inputStream = null;
		try {
			URL urlObj = new URL(TudouURLContainer.getVideoRecomment(vid, null,
					PAGESIZE, 0, Youku.VideoType.UGC, "90000302"));
			URLConnection conn = urlObj.openConnection();

			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			// The session cookie is attached only for logged-in users.
			if (UserBean.getInstance().isLogin()) {
				httpConn.setRequestProperty("Cookie", Youku.COOKIE);
			}
			httpConn.setRequestProperty("User-Agent", Youku.User_Agent);
			httpConn.connect();

			// Any status other than 200 leaves isSuccess false and json unset, which leads to the
			// failure message.
			if (httpConn.getResponseCode() == 200) {
				inputStream = httpConn.getInputStream();
				json = Util.convertStreamToString(inputStream);
				isSuccess = true;
			}

		} catch (MalformedURLException e) {
			// Every exception is only logged, including runtime ones through the last catch, so
			// the caller learns of a failure only through YOU_MAY_LIKE_FAIL.
			Logger.e(TAG, TAG + "#connectAPI()", e);
		} catch (IOException e) {
			Logger.e(TAG, TAG + "#connectAPI()", e);
		} catch (Exception e) {
			Logger.e(TAG, TAG + "#connectAPI()", e);
		} finally {
			// The stream is null if the request failed before or at the status check, so it is
			// closed only when it was actually opened.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					// closing failures are ignored
				}

			}
		}

	}

	@Override
	protected Handler doInBackground(Handler... params) {
		connectAPI();

		// execute needs at least one Handler; the first one is returned so that onPostExecute
		// receives it.
		return params[0];
	}

	@Override
	protected void onPostExecute(Handler handler) {

		if (isSuccess) {
			Message msg = Message.obtain();
			msg.what = YouMayLikeTask.YOU_MAY_LIKE_SUCCESS;
			msg.obj = json;
			handler.sendMessage(msg);
		} else {
			Message msg = Message.obtain();
			msg.what = YouMayLikeTask.YOU_MAY_LIKE_FAIL;
			handler.sendMessage(msg);
		}

	}
}
