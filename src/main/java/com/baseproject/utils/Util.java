package com.baseproject.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * Network state, signatures and stream addresses for the base library; the context is
 * Profile.mContext.
 */
public class Util {

	/** Seconds to add to the local clock to get the server's; 0 until the server has told. */
	public static long TIME_STAMP = 0;

	public static boolean isTimeStampValid() {
		return TIME_STAMP != 0;
	}

	private static NetworkInfo activeNetwork() {
		if (Profile.mContext == null) {
			return null;
		}
		ConnectivityManager manager = (ConnectivityManager) Profile.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	public static boolean hasInternet() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	public static boolean isWifi() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** "WIFI", the mobile subtype's name, or "" without a network. */
	public static String getNetworkType() {
		NetworkInfo info = activeNetwork();
		if (info == null || !info.isConnected()) {
			return "";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getSubtypeName();
	}

	/** The MD5 hex digest of the text. */
	public static String md5(String text) {
		return computeSignature(text);
	}

	/** The MD5 hex digest of the text. */
	public static String computeSignature(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getEncreptUrl(String url, String fileId, String token, String oip, String sid,
			InputStream aesKey) {
		return getEncreptUrl(url, fileId, token, oip, sid, aesKey, null);
	}

	/**
	 * The stream address with its access parameters: "ep" is sid_fileId_token encrypted with the
	 * key that the stream holds, in URL-safe Base64.
	 */
	public static String getEncreptUrl(String url, String fileId, String token, String oip, String sid,
			InputStream aesKey, String did) {
		try {
			String key = new String(readAll(aesKey), "UTF-8").trim();
			byte[] ep = AesUtils.encrypt((sid + "_" + fileId + "_" + token).getBytes("UTF-8"), key);
			StringBuilder builder = new StringBuilder(url);
			builder.append(url.contains("?") ? "&" : "?");
			builder.append("ep=").append(URLEncoder.encode(Base64.encodeToString(ep, Base64.NO_WRAP), "UTF-8"));
			builder.append("&sid=").append(sid).append("&token=").append(token).append("&oip=").append(oip);
			if (did != null) {
				builder.append("&did=").append(did);
			}
			return builder.toString();
		} catch (IOException e) {
			Logger.e("Util", "getEncreptUrl", e);
			return url;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		try {
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
