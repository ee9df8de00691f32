package com.youku.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.eltevel.android.Youku;
import com.youku.config.ServerSetting;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Plain blocking HTTP for the app: every address goes through ServerSetting, with the app's
 * User-Agent and, when asked, the signed-in user's cookie.
 */
public class NetUtils {

	public static final int TIMEOUT = 15000;

	public static HttpURLConnection open(String url, String method, boolean isSetCookie, int connectTimeout,
			int readTimeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(ServerSetting.url(url)).openConnection();
		conn.setRequestMethod(method == null ? "GET" : method);
		conn.setConnectTimeout(connectTimeout > 0 ? connectTimeout : TIMEOUT);
		conn.setReadTimeout(readTimeout > 0 ? readTimeout : TIMEOUT);
		conn.setRequestProperty("User-Agent", Youku.User_Agent);
		if (isSetCookie && !TextUtils.isEmpty(Youku.COOKIE)) {
			conn.setRequestProperty("Cookie", Youku.COOKIE);
		}
		return conn;
	}

	public static String downloadUri(String url, String method, boolean isSetCookie) {
		return downloadUri(url, method, isSetCookie, 0, 0);
	}

	/** The body of a 2xx answer, or null on any other answer or failure. */
	public static String downloadUri(String url, String method, boolean isSetCookie, int connectTimeout,
			int readTimeout) {
		HttpURLConnection conn = null;
		try {
			conn = open(url, method, isSetCookie, connectTimeout, readTimeout);
			int code = conn.getResponseCode();
			return code >= 200 && code < 300 ? read(conn.getInputStream()) : null;
		} catch (IOException e) {
			Logger.e("NetUtils", "downloadUri " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static String downloadString(String url) {
		return downloadUri(url, "GET", false);
	}

	public static boolean isWiFiActive(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		try {
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}

	public static void writeFile(File file, String text) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Logger.e("NetUtils", "writeFile " + file, e);
		}
	}

	/** The file's text, or null when it can't be read. */
	public static String readFile(File file) {
		try {
			return read(new FileInputStream(file));
		} catch (IOException e) {
			return null;
		}
	}

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			return String.valueOf(text.hashCode());
		}
	}
}
