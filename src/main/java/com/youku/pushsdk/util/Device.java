/*
 * Gathers device facts for the push SDK: the Android ID, the telephony device ID, the OS release,
 * brand and model, matches among installed packages, and network state. getAndroidId caches the
 * secure-settings value in the default shared preferences through getPreference and
 * savePreference, so later calls read the stored copy instead of querying the system again. The
 * network checks query ConnectivityManager on every call and keep no state.
 */
package com.youku.pushsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

import java.util.List;

public class Device {
	private static final String TAG = "Device";

	/**
	 * Returns the stored value when it is non-empty. Otherwise it reads the secure setting, saves
	 * any non-empty result for next time, and falls back to "", so callers never receive null.
	 */
	public static String getAndroidId(Context context) {
		String androidId = getPreference(context, "android_id");
		if(androidId == null || androidId.length() <= 0){
			androidId = Secure.getString(context.getContentResolver(), "android_id");
			if(androidId != null && androidId.length() > 0) {
				savePreference(context, "android_id", androidId);
			}else {
			    androidId = "";
			}
		}
		return androidId;
	}

	public static String getDeviceID(Context context) {
		String deviceID = "";
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		deviceID = tm.getDeviceId();
		return deviceID;
	}

	public static String getDeviceSDKVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Parallel to SAFE_APPS_VALUES: a package name containing the key at index j maps to the label
	 * at index j, and two keys share one label.
	 */
	private static String[] SAFE_APPS_KEYS = { "com.tencent.qqpimsecure",
			"com.qihoo360.mobilesafe", "com.ijinshan.duba",
			"com.ijinshan.mguard" };
	private static String[] SAFE_APPS_VALUES = { "tencent", "360", "jinshan",
			"jinshan" };

	/**
	 * Every installed package is tested against every key by substring. A label is added only if
	 * the text built so far does not already contain it, so two matches with the same label give
	 * it once. The trailing comma is then cut, e.g. "a,b," becomes "a,b", and no match returns "".
	 */
	public static String getInstalledSafeApps(Context context) {
		String installed = "";
		StringBuilder builder = new StringBuilder();

		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
		for (int i = 0; i < packageInfos.size(); i++) {
			for (int j = 0; j < SAFE_APPS_KEYS.length; j++) {
				if (packageInfos.get(i).packageName.contains(SAFE_APPS_KEYS[j])) {
					if (!builder.toString().contains(SAFE_APPS_VALUES[j])) {
						builder.append(SAFE_APPS_VALUES[j]).append(",");
					}
				}
			}
		}

		Logger.d(TAG, "safe app: " + builder.toString());
		installed = builder.toString();
		if (installed.length() > 0) {
			installed = installed.substring(0, installed.length() - 1);
		} else {
			installed = installed.toString();
		}

		return installed;
	}

	public static String getMobileBrand() {
		return Build.BRAND;
	}

	public static String getMobileModel() {
		return Build.MODEL;
	}

	/**
	 * Returns "" for a missing key, which is the value getAndroidId treats as "not cached".
	 */
	public static String getPreference(Context context, String name) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				name, "");
	}

	/**
	 * Returns true only when a context is given, an active network exists and it reports itself
	 * available; every other case returns false.
	 */
	public static boolean hasNetWork(Context context) {
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null)
				return info.isAvailable();
		}
		return false;
	}

	/**
	 * Scans all known networks, not just the active one, and returns true at the first one that is
	 * connected.
	 */
	public static boolean isNetConnected(final Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo networks[] = cm.getAllNetworkInfo();
			if (networks != null) {
				for (NetworkInfo net : networks) {
					if (net.isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * commit writes synchronously, so a read right after this call sees the new value.
	 */
	public static void savePreference(Context context, String name, String value) {
		PreferenceManager
				.getDefaultSharedPreferences(context).edit()
				.putString(name, value)
				.commit();
	}
}
