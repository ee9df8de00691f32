package com.youku.laifeng.sdk.download;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the live-room app, which the download offers, is installed.
 */
public class StorageUtils {

	public static final String LAIFENG_PACKAGE = "com.youku.crazytogether";

	public static boolean isLaifengInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(LAIFENG_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
