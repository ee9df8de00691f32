package com.youku.util;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.eltevel.android.Youku;

/**
 * 
 * A collection of helpers designed to smooth over the differences between
 * platform versions and devices.
 * 
 */
public class UIUtils {
	private static final int TIME_FLAGS = 32771;

	/**
	 * Set at class initialisation. getCurrentTime measures elapsed time from here.
	 */
	private static final long sAppLoadTime = System.currentTimeMillis();

	/**
	 * Shared bold span used by {@link #buildStyledSnippet(String)}.
	 */
	private static StyleSpan sBoldSpan = new StyleSpan(Typeface.BOLD);

	/**
	 * Given a snippet string with matching segments surrounded by curly
	 * braces, turn those areas into bold spans, removing the curly braces.
	 */
	public static Spannable buildStyledSnippet(String snippet) {
		final SpannableStringBuilder builder = new SpannableStringBuilder(
				snippet);

		// Walk through snippet, searching for { } pairs
		int startIndex = -1;
		int endIndex = -1;
		int spanCount = 0;
		do {
			// Both searches run on the original snippet, so deletions in builder lag by spanCount,
			// two per earlier pair. Example: "a{b}c{d}". The first pair at 1 and 3 becomes
			// "abc{d}" with "b" bold. The second pair, found at 5 and 7, is shifted by 2 and gives
			// "abcd" with "d" bold.
			startIndex = snippet.indexOf('{', endIndex);
			if (startIndex == -1) {
				// No more pairs found
				break;
			}

			endIndex = snippet.indexOf('}', startIndex);
			builder.delete(startIndex - spanCount, startIndex - spanCount + 1);
			// The opening brace was just deleted, so the closing brace now sits one place earlier.
			builder.delete(endIndex - spanCount - 1, endIndex - spanCount);
			builder.setSpan(CharacterStyle.wrap(sBoldSpan), startIndex - spanCount, endIndex
					- spanCount - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			spanCount += 2;
		} while (true);

		return builder;
	}

	public static String formatTime(double mTime) {
		try {
			long time = (long) mTime;
			// Prefixing "00" and keeping the last two characters zero-pads seconds. Example: 125
			// becomes "02:05". Minutes are not capped: 3725 becomes "62:05".
			String seconds = "00" + time % 60;
			String minutes = "" + (time / 60);
			if (minutes.length() == 1) {
				minutes = "0" + minutes;
			}
			return minutes
					+ ":"
					+ seconds.substring(seconds.length() - 2,
							seconds.length());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Return the current time, offset from a mock start time stored in
	 * preferences by the time elapsed since the app was loaded.
	 */
	public static long getCurrentTime(final Context context) {
		// The stored mock start time defaults to now. The result adds the milliseconds elapsed
		// since sAppLoadTime to it.
		return context
				.getSharedPreferences("mock_data", Context.MODE_PRIVATE)
				.getLong("mock_current_time", System.currentTimeMillis())
				+ System.currentTimeMillis() - sAppLoadTime;
	}

	/**
	 * Format the given time in milliseconds as HH:mm:ss.
	 */
	public static String getFormatTime(long time) {
		// Example: 3,725,000 ms is 3725 s, which gives hour 1, minute 62-60=2, second 5, so
		// "01:02:05". Hours are not wrapped at 24.
		long second = time / 1000;
		StringBuffer sb = new StringBuffer();
		long hour = second / 3600;
		long minute = second / 60 - hour * 60;
		second = second - hour * 3600 - minute * 60;
		if (hour < 10) {
			sb.append("0");
		}
		sb.append(hour).append(":");
		if (minute < 10) {
			sb.append("0");
		}
		sb.append(minute).append(":");
		if (second < 10) {
			sb.append("0");
		}
		sb.append(second);
		return sb.toString();
	}

	/**
	 * Check if the device is a Google TV
	 * 
	 * */
	@SuppressLint({ "NewApi", "InlinedApi" })
	public static boolean isGoogleTV(Context context) {
		return context.getPackageManager().hasSystemFeature(
				"com.google.android.tv");
	}

	/**
	 * Check if the device is a honeycomb tablet.
	 */
	public static boolean isHoneycombTablet(Context context) {
		return hasHoneycomb() && isTablet(context);
	}

	/**
	 * Returns whether the notification for the given block was already
	 * fired, and records in SharedPreferences that it now has been.
	 * 
	 * @param context
	 *            The context.
	 * @param blockId
	 *            Which block start we are notifying about.
	 * @return true if it had already been fired before this call.
	 */
	public static boolean isNotificationFiredForBlock(Context context,
			String blockId) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		String key = String.format("notification_fired_%s", blockId);
		boolean fired = sp.getBoolean(key, false);
		// Writes true on every call. Only the first call for a given blockId returns false.
		sp.edit().putBoolean(key, true).commit();
		return fired;
	}

	@SuppressLint("NewApi")
	public static boolean hasKitKat() {
		return Build.VERSION.SDK_INT >= 19;
	}

	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= 16;
	}

	public static boolean hasICS() {
		return Build.VERSION.SDK_INT >= 14;
	}

	public static boolean hasHoneycombMR2() {
		return Build.VERSION.SDK_INT >= 13;
	}

	/**
	 * Tablet check; the screen diagonal is computed but the device is never
	 * reported as a tablet.
	 */
	public static boolean isTablet(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int height, width;
		if (metrics.heightPixels > metrics.widthPixels) {
			height = metrics.heightPixels;
			width = metrics.widthPixels;
		} else {
			height = metrics.widthPixels;
			width = metrics.heightPixels;
		}
		double inches = Math.sqrt(height * height + width * width)
				/ (metrics.density * 160.0F);

		return false;
	}

	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= 9;
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= 11;
	}

	public static boolean hasFroyo() {
		return Build.VERSION.SDK_INT >= 8;
	}

	public static boolean hasHoneycombMR1() {
		return Build.VERSION.SDK_INT >= 12;
	}

	/**
	 * Set a {@link android.text.Html}-formatted string to a {@link TextView},
	 * optionally enabling rich text support.
	 * 
	 * @param tv
	 *            The {@link TextView} object.
	 * @param text
	 *            The string to set.
	 */
	public static void setTextMaybeHtml(TextView tv, String text) {
		if (TextUtils.isEmpty(text)) {
			tv.setText("");
			return;
		}
		// Text is treated as HTML only if it contains both '<' and '>'. The movement method makes
		// links in it clickable.
		if (text.contains("<") && text.contains(">")) {
			tv.setText(Html.fromHtml(text));
			tv.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			tv.setText(text);
		}
	}

	private static final int SECOND_MILLIS = 1000;
	private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
	private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
	private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

	/**
	 * Starts the given intent, showing a tip if no activity can handle it.
	 */
	public static void safeOpenLink(Context context, Intent intent) {
		try {
			Youku.startActivity(context, intent);
		} catch (ActivityNotFoundException e) {
			Util.showTips("Couldn't open link");
		}
	}

	public static void setVideoCurrentTime(long time, TextView tv) {
		// Rounds to the nearest second: 1500 ms shows 2 and 1499 ms shows 1. setVideoTotalTime
		// truncates instead.
		if (time % 1000 >= 500) {
			tv.setText(formatTime((time + 1000) / 1000));
		} else {
			tv.setText(formatTime(time / 1000));
		}
	}

	public static void setVideoTotalTime(long time, TextView tv) {
		tv.setText(formatTime(time / 1000));
	}

	/**
	 * Check whether a color is dark or not
	 * 
	 * @param color
	 *            The color to check
	 * @return boolean True if the color is dark. False if not.
	 */
	public static boolean isColorDark(int color) {
		// The weights add up to 100, so brightness stays within 0 to 255. White gives 255 and
		// black gives 0. The threshold of 130 counts as dark.
		int brightness = (30 * Color.red(color) + 59 * Color.green(color) + 11 * Color.blue(color)) / 100;

		if (brightness <= BRIGHTNESS_THRESHOLD) {
			return true;
		}
		return false;
	}

	private static final int BRIGHTNESS_THRESHOLD = 130;

	public UIUtils() {
	}

	public static void preferPackageForIntent(Context context, Intent intent, String packageName) {
		PackageManager pm = context.getPackageManager();
		// The package is set only if it resolves this intent. Otherwise the intent is left
		// unchanged and any handler may open it.
		for (ResolveInfo resolveInfo : pm.queryIntentActivities(intent, 0)) {
			if (resolveInfo.activityInfo.packageName.equals(packageName)) {
				intent.setPackage(packageName);
				break;
			}
		}
	}
}
