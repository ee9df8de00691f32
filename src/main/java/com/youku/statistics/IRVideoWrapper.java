package com.youku.statistics;

import android.content.Context;

/**
 * The audience-measurement video tracker: which video is watched, and whether it plays. The
 * measurement SDK runs only when it is switched on (com.youku.config.Profile.isOpenAirui).
 */
public class IRVideoWrapper {
	private static String sVid;
	private static int sDuration;
	private static boolean sPlaying;

	public static void newVideo(Context context, String vid, int durationSeconds, boolean isNew) {
		sVid = vid;
		sDuration = durationSeconds;
		sPlaying = false;
	}

	public static void videoPlay(Context context) {
		if (sVid != null) sPlaying = true;
	}

	public static void videoPause(Context context) {
		sPlaying = false;
	}

	public static void videoEnd(Context context) {
		sVid = null;
		sPlaying = false;
	}

	public static boolean isPlaying() {
		return sPlaying;
	}
}
