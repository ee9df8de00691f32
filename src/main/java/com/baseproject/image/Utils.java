package com.baseproject.image;

import android.os.Build;

public class Utils {

	/** Connection reuse was broken before Froyo: turn keep-alive off there. */
	public static void disableConnectionReuseIfNecessary() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}
}
