/*
 * Static wrappers around android.util.Log at the verbose, debug and error levels. Each level has
 * overloads that take an explicit tag or fall back to TAG, with or without a throwable. Every call
 * does nothing unless DEBUG is true, and DEBUG starts false, so output appears only after other
 * code sets it. A null message is replaced with an empty string before it reaches Log.
 */
package com.youku.util;

import android.util.Log;

import com.eltevel.android.Youku;

public class Logger {

	public static final String TAG = "Youku";

	/**
	 * Public and non-final so it can be switched at runtime; each method reads it at call time.
	 */
	public static boolean DEBUG = false;

	/**
	 * Copied once when the class loads, so later changes to Youku.flags are not seen here.
	 */
	public static int flags = Youku.flags;
	
	static {
		DEBUG = false;
	}

	public static void v(String msg) {
		if (DEBUG) {
			// android.util.Log does not accept a null message, which is why the empty string is
			// substituted.
			if (msg == null) {
				msg = "";
			}
			Log.v(TAG, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (DEBUG) {
			if (msg == null) {
				msg = "";
			}
			Log.v(tag, msg);
		}
	}

	public static void v(String msg, Throwable tr) {
		if (DEBUG) {
			if (msg == null) {
				msg = "";
			}
			Log.v(TAG, msg, tr);
		}
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (DEBUG) {
			if (msg == null) {
				msg = "";
			}
			Log.v(tag, msg, tr);
		}
	}

	public static void d(String msg) {
		if (DEBUG) {
			if (msg == null) {
				msg = "";
			}
			Log.d(TAG, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			if (msg == null) {
				msg = "";
			}
			Log.d(tag, msg);
		}
	}

	public static void d(String msg, Throwable tr) {
		if (DEBUG) {
			if (msg == null) {
				msg = "";
			}
			Log.d(TAG, msg, tr);
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (DEBUG) {
			if (msg == null) {
				msg = "";
			}
			Log.d(tag, msg, tr);
		}
	}

	public static void e(String msg) {
		if (DEBUG) {
			if (msg == null) {
				msg = "";
			}
			Log.e(TAG, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			if (msg == null) {
				msg = "";
			}
			Log.e(tag, msg);
		}
	}

	public static void e(String msg, Throwable tr) {
		if (DEBUG) {
			if (msg == null) {
				msg = "";
			}
			Log.e(TAG, msg, tr);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (DEBUG) {
			if (msg == null) {
				msg = "";
			}
			Log.e(tag, msg, tr);
		}
	}
	/**
	 * Logs the stack trace at error level under TAG with an empty message.
	 */
	public static void printStackTrace(Throwable tr) {
		if (DEBUG) {
			Log.e(TAG, "", tr);
		}
	}
}
