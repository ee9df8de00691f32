/*
 * Wraps android.util.Log so that every call is dropped unless BuildConfig.LOG_SWITCH is set, and a
 * null message is logged as "" instead.
 */
package com.youku.pushsdk.util;

import android.util.Log;

import com.youku.pushsdk.constants.BuildConfig;

public class Logger {
	public static void d(String tag, String msg) {
		if (BuildConfig.LOG_SWITCH) {
			if (msg == null) msg = "";
			Log.d(tag, msg);
		}
	}
	
	public static void d(String tag, String msg, Throwable tr) {
		if (BuildConfig.LOG_SWITCH) {
			if (msg == null) msg = "";
			Log.d(tag, msg, tr);
		}
	}
	
	public static void v(String tag, String msg) {
		if (BuildConfig.LOG_SWITCH) {
			if (msg == null) msg = "";
			Log.v(tag, msg);
		}
	}
	
	public static void v(String tag, String msg, Throwable tr) {
		if (BuildConfig.LOG_SWITCH) {
			if (msg == null) msg = "";
			Log.v(tag, msg, tr);
		}
	}
	
	public static void e(String tag, String msg) {
		if (BuildConfig.LOG_SWITCH) {
			if (msg == null) msg = "";
			Log.e(tag, msg);
		}
	}
}
