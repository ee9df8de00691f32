package com.youku.phone.detail;

import android.text.TextUtils;
import android.view.Display;

import com.eltevel.android.Youku;
import com.youku.player.module.VideoUrlInfo;

/**
 * Helpers of the detail page: the screen insets kept per device for portrait and landscape, and
 * whether a video is a paid one.
 */
public class DetailUtil {
	private static final String PORT = "detail_port_screen";
	private static final String LAND = "detail_land_screen";

	public static boolean isEmpty(String s) {
		return TextUtils.isEmpty(s) || "null".equals(s);
	}

	/** A video with pay terms is a paid one. */
	public static boolean isPayVideo(VideoUrlInfo info) {
		return info != null && info.mPayInfo != null;
	}

	public static boolean havePortScreen() {
		return !TextUtils.isEmpty(Youku.getPreference(PORT));
	}

	public static void writePortScreen(int left, int top, int right, int bottom, int height, int width) {
		Youku.savePreference(PORT, left + "," + top + "," + right + "," + bottom + "," + height + "," + width);
	}

	public static void writeLandScreen(int left, int top, int right, int bottom, int width, int height) {
		Youku.savePreference(LAND, left + "," + top + "," + right + "," + bottom + "," + width + "," + height);
	}

	/** The full height of the display, bars included, through the hidden getRawHeight of API 13 to 16. */
	public static int getRealHeight(int sdkInt, Display display) {
		try {
			return (Integer) Display.class.getMethod("getRawHeight").invoke(display);
		} catch (Exception e) {
			return display.getHeight();
		}
	}
}
