/*
 * Wraps a Context in a static singleton that init creates only on its first call; getInstance
 * returns null until then. It also holds one app key that all callers share.
 */
package io.rong.imlib;

import android.content.Context;
import android.content.ContextWrapper;

public class LibContext extends ContextWrapper {
	private static LibContext sInstance;
	private static String sAppKey;

	private LibContext(Context context) {
		super(context);
	}

	public static LibContext getInstance() {
		return sInstance;
	}

	public static void init(Context context) {
		if (sInstance == null) {
			sInstance = new LibContext(context);
		}
	}
	
	public String getAppKey() {
		return sAppKey;
	}
	
	public void setAppKey(String appKey) {
		sAppKey = appKey;
	}
}
