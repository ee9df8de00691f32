package com.youku.phone.detail.plugin.fullscreen;

/** Time texts of the player's controls. */
public class FullScreenUtils {
	/** A position in milliseconds as mm:ss, or h:mm:ss from an hour on. */
	public static String getFormatTime(long millis) {
		long s = Math.max(0, millis / 1000);
		if (s >= 3600) return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
		return String.format("%02d:%02d", s / 60, s % 60);
	}

	/** The same for a gesture's seek text, always as mm:ss (minutes may pass 59). */
	public static String getFormatTimeForGesture(int millis) {
		int s = Math.max(0, millis / 1000);
		return String.format("%02d:%02d", s / 60, s % 60);
	}
}
