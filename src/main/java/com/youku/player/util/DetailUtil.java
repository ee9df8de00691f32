package com.youku.player.util;

import android.content.Context;
import android.preference.PreferenceManager;

/** Player settings kept in the app's preferences. */
public class DetailUtil {
	/** Whether the user switched on playing the original (unskipped) video. */
	public static boolean isUSwitchOpen(Context context) {
		return context != null
				&& PreferenceManager.getDefaultSharedPreferences(context).getBoolean("u_switch", false);
	}
}
