package com.baseproject.utils;

import android.util.Log;

/**
 * Log wrappers of the base library: silent unless DEBUG is true; a null message logs as "".
 */
public class Logger {

	public static final String TAG = "Youku";

	public static boolean DEBUG = false;

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg == null ? "" : msg);
		}
	}

	public static void d(String msg, Throwable tr) {
		d(TAG, msg, tr);
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (DEBUG) {
			Log.d(tag, msg == null ? "" : msg, tr);
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, msg == null ? "" : msg);
		}
	}

	public static void e(String msg, Throwable tr) {
		e(TAG, msg, tr);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (DEBUG) {
			Log.e(tag, msg == null ? "" : msg, tr);
		}
	}
}
