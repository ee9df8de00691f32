/*
 * Static Android helpers used by the game center: permission and install checks through
 * PackageManager, network and storage probes, a device identifier lookup, a size-string parser,
 * clipboard copy, a day difference between dates, and AES decryption. The only shared state is the
 * TAG and ALGORITHM fields. getIMEI falls back to getMacAddress and then ANDROID_ID, and both
 * identifier paths consult checkPermission first, so a missing permission yields an empty string
 * rather than a SecurityException. Most methods catch their own exceptions and return a default
 * such as "", 0, 1, -1 or null.
 */
package com.youku.gamecenter.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class SystemUtils {
	protected static final String TAG = SystemUtils.class.getName();

	public static boolean checkPermission(Context context, String permission) {
		boolean result = false;

		PackageManager manager = context.getPackageManager();
		// The check is against this app's own package name, so the answer is about the calling
		// app's permissions.
		if (manager.checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Parses strings such as "12.5MB", "300k" or "2g" into bytes, ignoring case. The unit checks
	 * run in the order mb/m, kb/k, gb/g, then b. Each one strips its letters, and a later match
	 * overrides the unit. Example: "12.5MB" becomes "12.5mb", then "12.5" with a unit of 1048576,
	 * giving 13107200 + 1 = 13107201.
	 */
	public static long computeByteSize(String size) {
		double unit = 1;

		String sizeWillComputed = size.toLowerCase();

		if (sizeWillComputed.contains("mb")) {
			sizeWillComputed = sizeWillComputed.replace("mb", "").replace("m",
					"");
			unit = 1024 * 1024;
		} else if (sizeWillComputed.contains("m")) {
			sizeWillComputed = sizeWillComputed.replace("mb", "").replace("m",
					"");
			unit = 1024 * 1024;
		}

		if (sizeWillComputed.contains("kb")) {
			sizeWillComputed = sizeWillComputed.replace("kb", "").replace("k",
					"");
			unit = 1024;
		} else if (sizeWillComputed.contains("k")) {
			sizeWillComputed = sizeWillComputed.replace("kb", "").replace("k",
					"");
			unit = 1024;
		}

		if (sizeWillComputed.contains("gb")) {
			sizeWillComputed = sizeWillComputed.replace("gb", "").replace("g",
					"");
			unit = 1024 * 1024 * 1024;
		} else if (sizeWillComputed.contains("g")) {
			sizeWillComputed = sizeWillComputed.replace("gb", "").replace("g",
					"");
			unit = 1024 * 1024 * 1024;
		}

		// A plain "b" suffix means bytes. By this point any other unit letters have already been
		// stripped.
		if (sizeWillComputed.contains("b")) {
			sizeWillComputed = sizeWillComputed.replace("b", "");
			unit = 1;
		}
		Double value = 0.0;
		try {
			// Text that cannot be parsed leaves value at 0, so the method returns 1.
			value = Double.parseDouble(sizeWillComputed);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		// The cast truncates the fraction, and 1 is always added, so even "0" gives 1.
		return ((long) (value * unit)) + 1;
	}

	public static void copyDataToClipboard(Context context, String data,
			String tips) {
		if (context == null){
			Logger.e(TAG, "copyDataToClipboard: the context is null!!!!!!");
			return;
		}
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// This overwrites the current clipboard text and then shows tips as a short toast.
		cmb.setText(data);
		Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Transformation used by decrypt for both the key spec and the Cipher. With NoPadding, the
	 * input length must be a multiple of the 16-byte AES block, otherwise doFinal throws
	 * IllegalBlockSizeException and decrypt returns null.
	 */
	public static String ALGORITHM = "AES/ECB/NoPadding";

	public static byte[] decrypt(byte[] encryped, String key) {
		byte[] enCodeFormat = null;
		try {
			KeyGenerator kgen = KeyGenerator.getInstance("AES");
			// The UTF-8 bytes of key are used directly as the AES key. AES accepts only 16, 24 or
			// 32 bytes, so other lengths raise InvalidKeyException and decrypt returns null.
			enCodeFormat = key.getBytes("utf-8");
			SecureRandom sr = new SecureRandom(enCodeFormat);
			kgen.init(sr);
			SecretKeySpec secretKey = new SecretKeySpec(enCodeFormat, ALGORITHM);
			Cipher decryptCipher = Cipher.getInstance(ALGORITHM);
			decryptCipher.init(Cipher.DECRYPT_MODE, secretKey);
			// On success this returns the plaintext. Each listed checked exception is printed and
			// the method returns null.
			byte[] result = decryptCipher.doFinal(encryped);
			return result;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. Example: 11 dp at density
		// 1.5 gives 16.5 + 0.5 = 17.
		return (int) (dipValue * scale + 0.5f);
	}

	public static Drawable getAppIcon(Context context, String apkPath) {
		Drawable icon = null;
		PackageManager pm = context.getPackageManager();
		try {
			// Reads the icon from an APK file that need not be installed. Pointing sourceDir and
			// publicSourceDir at the archive lets PackageManager load the icon from it. Any
			// failure, including a null PackageInfo for an unreadable file, is caught and yields
			// the default list-item drawable.
			PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath,
					PackageManager.GET_ACTIVITIES);
			ApplicationInfo appInfo = packageInfo.applicationInfo;
			if (Build.VERSION.SDK_INT >= 8) {
				appInfo.sourceDir = apkPath;
				appInfo.publicSourceDir = apkPath;
			}
			icon = pm.getApplicationIcon(appInfo);
		} catch (Exception e) {
			e.printStackTrace();
			icon = context.getResources().getDrawable(
					R.drawable.game_list_item_default);
		}

		return icon;
	}

	/**
	 * 获取SD卡剩余空间，单位字节
	 */
	public static long getAvailableSDCardMemory() {
		long sdRemaind = 0;

		boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
		if (sdCardExist) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sdStatFs = new StatFs(sdcardDir.getPath());
			long blockSize = sdStatFs.getBlockSize();
			long availableBlocks = sdStatFs.getAvailableBlocks();
			// blockSize is a long, so the product is computed in long arithmetic. The method
			// returns 0 when no card is mounted.
			sdRemaind = blockSize * availableBlocks;
		}
		return sdRemaind;
	}

	/**
	 * 获取两个日期之间的间隔天数
	 * 
	 * @param bugingDate
	 *            开始时间
	 * @param endDate
	 *            结束时间
	 * @param formate
	 *            日期格式，如 yyyy-MM-dd、yyyy.MM.dd、yyyy-MM-dd HH:mm:ss、MM-dd HH:mm
	 * @return 间隔天数，解析失败时返回-1
	 */
	public static int getDateSpace(String bugingDate, String endDate,
			String formate) {

		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();

		// The format applies to both strings, and a parse failure of either string returns -1.
		SimpleDateFormat simpleFormat = new SimpleDateFormat(formate);

		Date date = null;
		try {
			date = simpleFormat.parse(bugingDate);
			calendar1.setTime(date);

			date = simpleFormat.parse(endDate);
			calendar2.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return -1;
		}
		// Hour, minute and second are zeroed so only the calendar day counts. Two days 48 hours
		// apart give 172800 seconds, and 172800 / 3600 / 24 = 2. An end date before the begin date
		// gives a negative result.
		calendar1.set(Calendar.HOUR_OF_DAY, 0);
		calendar1.set(Calendar.MINUTE, 0);
		calendar1.set(Calendar.SECOND, 0);

		calendar2.set(Calendar.HOUR_OF_DAY, 0);
		calendar2.set(Calendar.MINUTE, 0);
		calendar2.set(Calendar.SECOND, 0);

		// The epoch milliseconds are reduced to seconds before the int cast.
		int time1 = (int) (calendar1.getTime().getTime() / 1000);
		int time2 = (int) (calendar2.getTime().getTime() / 1000);

		return (time2 - time1) / 3600 / 24;
	}

	/**
	 * Tries three sources in order: the telephony device id (only if READ_PHONE_STATE is granted),
	 * then the Wi-Fi MAC address, then Secure.ANDROID_ID. An exception from getDeviceId is logged
	 * and treated as empty.
	 */
	public static String getIMEI(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			Logger.e(TAG, "No IMEI.");
		}

		String imei = "";
		try {
			if (checkPermission(ctx, Manifest.permission.READ_PHONE_STATE)) {
				imei = tm.getDeviceId();
			}
		} catch (Exception e) {
			Logger.e(TAG, "No IMEI.", e);
		}

		// TextUtils.isEmpty covers both null and "", so a null device id also triggers the MAC
		// fallback.
		if (TextUtils.isEmpty(imei)) {
			Logger.e(TAG, "No IMEI.");
			imei = getMacAddress(ctx);

			if (TextUtils.isEmpty(imei)) {
				Logger.e(TAG,
						"Failed to take mac as IMEI. Try to use Secure.ANDROID_ID instead.");
				imei = Secure.getString(ctx.getContentResolver(),
						Secure.ANDROID_ID);

				Logger.e(TAG, "getDeviceId: Secure.ANDROID_ID: " + imei);
			}
		}

		return imei;
	}

	/**
	 * Returns "" when ACCESS_WIFI_STATE is not granted or any call throws. The value from
	 * getMacAddress itself may be null, which getIMEI treats as empty.
	 */
	public static String getMacAddress(Context context) {
		String mac = "";
		try {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (checkPermission(context,
					Manifest.permission.ACCESS_WIFI_STATE)) {
				WifiInfo info = wifi.getConnectionInfo();
				mac = info.getMacAddress();
			} else {
				Logger.e(
						TAG,
						"Could not get mac address."
								+ "[no permission android.permission.ACCESS_WIFI_STATE");
			}
		} catch (Exception e) {
			Logger.e(TAG, "Could not get mac address." + e.toString());
		}
		return mac;
	}

	public static String getNetworkOperatorName(Context context) {
		String result = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getApplicationContext().getSystemService(
							Context.TELEPHONY_SERVICE);
			// The SIM operator name is preferred, and the network operator name is used when it is
			// empty.
			String simcarrier = tm.getSimOperatorName();
			if (TextUtils.isEmpty(simcarrier)) {
				simcarrier = tm.getNetworkOperatorName();
			}
			String simState = tm.getSimOperator();
			if ((simcarrier != null && simcarrier.length() != 0)
					|| (simState != null && simState.length() != 0)) {
				// The result is the URL-encoded form of "name_operatorCode". It stays "" when both
				// parts are empty or when anything throws.
				result = URLEncoder(simcarrier + "_" + simState);
			}

		} catch (Exception e) {

		}
		return result;
	}

	public static String getNetworkType(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			// Returns "" when there is no active network or on error, and "WIFI" for Wi-Fi. A
			// mobile connection returns the numeric TelephonyManager network type as a string. Any
			// other connection type returns "OTHER".
			if (activeNetInfo == null) {
				return "";
			}
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return "WIFI";
			}
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				return String.valueOf(tm.getNetworkType());
			}
			return "OTHER";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 返回版本名
	 * 
	 * @param context
	 *            Context
	 * @return String
	 */
	public static String getVersionName(Context context) {
		String version;
		try {
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			// Returns "Unknown" when this app's own package lookup fails.
			version = "Unknown";
		}
		return version;
	}

	/**
	 * 应用是否安装
	 * 
	 * @param uri
	 * @param context
	 */
	public static boolean isAppInstalled(String uri, Context context) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			// Presence is decided by whether getPackageInfo throws NameNotFoundException.
			// isInstalled uses the same test and differs only in its logging.
			pm.getPackageInfo(uri, 0);
			installed = true;
		} catch (NameNotFoundException e) {
			installed = false;
		}
		Logger.d(TAG, "isAppInstalled:" + installed);
		return installed;
	}

	public static boolean isInstalled(Context context, String packageName) {
		boolean installed = false;
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(packageName, 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return installed;
		}
		if (packageInfo != null) {
			installed = true;
		}
		return installed;
	}

	/**
	 * 新版本是否安装
	 * 
	 * @param packageName
	 * @param newVersionCode
	 * @param context
	 */
	public static boolean isLatestInstalled(String packageName,
			int newVersionCode, Context context) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(packageName, 0);
		} catch (NameNotFoundException e) {
			installed = false;
		}
		if (packageInfo != null) {
			// True only when the installed versionCode is at least newVersionCode. Example:
			// installed 12 with new 12 is true, but with new 13 it is false. A missing package is
			// false. isOpenDirectly applies the identical rule.
			if (packageInfo.versionCode >= newVersionCode) {
				installed = true;
			} else {
				installed = false;
			}
		}
		Logger.d(TAG, "isLatestInstalled:" + installed);
		return installed;
	}

	public static boolean isMounted() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			Logger.d("GameCenter", "SystemUtils->isMounted = true");
			return true;
		} else {

			Logger.d("GameCenter", "SystemUtils->isMounted = false");
			return false;
		}
	}

	public static boolean isNetWorkAvaliable(Context context) {
		boolean result = false;
		try {
			ConnectivityManager cmConnectivityManager = (ConnectivityManager) context
					.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cmConnectivityManager.getActiveNetworkInfo();
			if (netInfo == null) {
				result = false;
			} else {
				result = netInfo.isConnectedOrConnecting();
			}
		} catch (Exception e) {
			// If the connectivity lookup throws, the method reports the network as available.
			result = true;
		}
		return result;
	}

	/**
	 * 直接打开应用
	 * 
	 * @param packageName
	 * @param newVersionCode
	 * @param context
	 */
	public static boolean isOpenDirectly(String packageName,
			int newVersionCode, Context context) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(packageName, 0);
		} catch (NameNotFoundException e) {
			installed = false;
		}
		if (packageInfo != null) {
			if (packageInfo.versionCode >= newVersionCode) {
				installed = true;
			} else {
				installed = false;
			}
		}
		Logger.d(TAG, "isOpenDirectly:" + installed);
		return installed;
	}

	public static boolean isWifi(Context context) {
		boolean flag = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// True only when there is an active connection and it is Wi-Fi. Having no active network
		// gives false.
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			flag = true;
		}
		return flag;
	}

	public static void openSystemNetSettingPage(Context context) {
		// No FLAG_ACTIVITY_NEW_TASK is added to the Intent, so callers pass an Activity context.
		context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}

	public static String URLEncoder(String param) {
		String string = "";
		try {
			// Null or empty input returns "" before encoding. The standard encoder uses form
			// encoding, so a space becomes '+'.
			if (param == null || param.length() == 0) {
				return string;
			}
			string = java.net.URLEncoder.encode(param, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		} catch (NullPointerException e) {
			string = "";
		}
		return string;
	}
}
