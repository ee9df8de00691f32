package util;

import android.util.Log;

/** The pay SDK's debug log. */
public class DebugLog {

	private static final String TAG = "DebugLog";

	public static void log(String message) {
		Log.d(TAG, message);
	}

	public static void trace(String message) {
		Log.v(TAG, message);
	}

	public static void logException(Throwable e) {
		Log.e(TAG, "exception", e);
	}
}
