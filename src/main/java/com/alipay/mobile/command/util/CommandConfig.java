/*
 * Holds the process-wide Context and a debug flag, both set once by initial(); getContext()
 * returns null until then. The first call with a non-null context stores it, creates the
 * DeviceInfo instance when CommandUtil.isInWallet() is true, creates the CookieSyncManager
 * instance and sets the debug flag from the app's FLAG_DEBUGGABLE bit.
 */
package com.alipay.mobile.command.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.webkit.CookieSyncManager;

import com.alipay.mobile.common.info.DeviceInfo;

public class CommandConfig {
	private static boolean debuggable = false;
	public static Context getContext() {
		return context;
	}

	private static Context context = null;

	public static void initial(Context context) {
		// A null argument is rejected, so the static context is only ever set to a non-null value.
		if (context == null) {
			throw new RuntimeException("初始化commandCenter运行环境,不允许context为空.");
		}
		// Only the first call does the setup; later calls, even with another context, change
		// nothing.
		if (CommandConfig.context == null) {
			CommandConfig.context = context;
			if (CommandUtil.isInWallet()) {
				DeviceInfo.createInstance(context);
			}
			CookieSyncManager.createInstance(context);
			// Any failure while reading the package info leaves debuggable at false.
			try {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 16384);
				if (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
					debuggable = true;
				}
			} catch (Throwable e) {}
			
		}
	}

	public static boolean isDebug() {
		return debuggable;
	}

}
