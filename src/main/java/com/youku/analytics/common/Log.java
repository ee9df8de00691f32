/*
 * Debug-gated wrapper over android.util.Log: each level method logs under one fixed tag, with the
 * current thread's description as a prefix, but only while the static debug flag is on; otherwise
 * it writes nothing and returns 0.
 */
package com.youku.analytics.common;

/**
 * <p>
 * Log日至类，debug控制
 **/
public class Log {

	final static String LOG_TAG = "Example_Analytics";

	/**
	 * Process-wide flag shared by every level method; it starts false, so nothing is logged until
	 * setDebug(true) is called.
	 */
	private static boolean mDebug = false;

	/**
	 * Prefixes the message with Thread.toString(), for example "Thread[main,5,main]: message".
	 */
	private static String formatMessage(String str) {
		return new StringBuilder(Thread.currentThread().toString()).append(": ")
				.append(str).toString();
	}

	public static int d(String txt) {
		if (mDebug)
			return android.util.Log.d(LOG_TAG, formatMessage(txt));
		return 0;
	}

	public static int e(String txt) {
		if (mDebug)
			return android.util.Log.e(LOG_TAG, formatMessage(txt));
		return 0;
	}

	public static int i(String txt) {
		if (mDebug)
			return android.util.Log.i(LOG_TAG, formatMessage(txt));
		return 0;
	}

	public static boolean isDebugEnabled() {
		return mDebug;
	}

	public static void setDebug(boolean mDebug) {
		Log.mDebug = mDebug;
	}

	public static int v(String txt) {
		if (mDebug)
			return android.util.Log.v(LOG_TAG, formatMessage(txt));
		return 0;
	}

	public static int w(String txt) {
		if (mDebug)
			return android.util.Log.w(LOG_TAG, formatMessage(txt));
		return 0;
	}
}
