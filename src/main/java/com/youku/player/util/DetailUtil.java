package com.youku.player.util;

import android.content.Context;
import android.preference.PreferenceManager;

/** Player settings kept in the app's preferences, and the screen's size. */
public class DetailUtil {
	public static int getScreenWidth(android.app.Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(android.app.Activity activity) {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	/** Whether the user switched on playing the original (unskipped) video. */
	public static boolean isUSwitchOpen(Context context) {
		return context != null
				&& PreferenceManager.getDefaultSharedPreferences(context).getBoolean("u_switch", false);
	}
}
