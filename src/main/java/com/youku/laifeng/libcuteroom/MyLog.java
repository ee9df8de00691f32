/*
 * Forwards d, e, i, v and w calls to android.util.Log with the tag and message unchanged, but only
 * when LaiFengContant.DEBUG is true; otherwise each call does nothing.
 */
package com.youku.laifeng.libcuteroom;

import android.util.Log;

import com.corncop.LaiFengContant;

public class MyLog {
	public static final void d(String tag, String msg) {
		if (LaiFengContant.DEBUG) {
			if (LaiFengContant.DEBUG) {
				Log.d(tag, msg);
			}
		}
	}

	public static final void e(String tag, String msg) {
		if (LaiFengContant.DEBUG) {
			Log.e(tag, msg);
		}
	}

	public static final void i(String tag, String msg) {
		if (LaiFengContant.DEBUG) {
			if (LaiFengContant.DEBUG) {
				Log.i(tag, msg);
			}
		}
	}

	public static final void v(String tag, String msg) {
		if (LaiFengContant.DEBUG) {
			if (LaiFengContant.DEBUG) {
				Log.v(tag, msg);
			}
		}
	}

	public static final void w(String tag, String msg) {
		if (LaiFengContant.DEBUG) {
			if (LaiFengContant.DEBUG) {
				Log.w(tag, msg);
			}
		}
	}

}
