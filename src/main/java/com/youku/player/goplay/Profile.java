package com.youku.player.goplay;

import android.content.Context;
import android.preference.PreferenceManager;

/** The player's profile: who plays, and the user's play settings. */
public class Profile {
	/** The app's platform id (10002 for this client). */
	public static final int PLANTFORM = 10002;
	public static String User_Agent = "Youku;android";
	/** Where playback was started: 1 the detail page. */
	public static int from = 1;
	public static int ctype = 20;
	public static String ev = "1";
	public static String baiduFormat = "mp4";
	public static Context mContext;
	private static int sVideoQuality = 1;
	private static boolean sSkipHeadAndTail = true;

	/** What follows a finished video: 1 the next one, 2 replay, 3 leave. */
	public static int getPlayMode(Context context) {
		return context == null ? 1 : PreferenceManager.getDefaultSharedPreferences(context).getInt("play_mode", 1);
	}

	public static int getVideoQuality(Context context) {
		return sVideoQuality;
	}

	public static void setVideoQuality(int quality) {
		sVideoQuality = quality;
	}

	public static boolean isSkipHeadAndTail() {
		return sSkipHeadAndTail;
	}

	public static boolean useHardwareDecode(Context context) {
		return true;
	}
}
