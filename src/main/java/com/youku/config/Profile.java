/*
 * Holds static app settings: version fields, feature switches, keys, device-model and id string
 * lists, and a page-type alias map. Its one lookup, getPid, reads a channel id from the
 * "channel_name" asset through convertStreamToString. It falls back to a built-in pid when that
 * asset is absent or empty.
 */
package com.youku.config;

import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import com.eltevel.android.Youku;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class Profile

{
	static public int VER_CODE = 0;
	static public String VER = null;
	static public String VER_KEY = "android_general";
	static public String OS_VER = null;
	/**
	 * Evaluated once at class load; with external storage at /sdcard it becomes "/sdcard/youku/".
	 */
	static public String APK_PATH = Environment.getExternalStorageDirectory().getPath() + "/youku/";

	public static final boolean Debug = false;

	public static final boolean isTestHost = false;

	public static boolean isOpenAirui = true;

	public static boolean isGongxinbu = false;

	public static boolean isOpenComscore = true;

	public static final String AiruiAppKey = "YOUR_AIRUI_APP_KEY";

	public static final String Analytics_APPID = "YOUR_ANALYTICS_APP_ID";

	public static final String HUAWEI_MAIMANG_PID = "YOUR_HUAWEI_MAIMANG_PID";

	public static final String[] MODEL_BLACK_LIST = new String[]
	{
			"HTC_HTC Bee",

			"HTC_HTC Salsa C510e",

			"HTC_HERO200",

			"HTC_HTC Legend",

			"htc_A3380",

			"unknown_MeiYi G11 Rhyme",

			"ainol_NOVO7PALADIN",

			"HUAWEI_C8800",

			"HUAWEI_HUWEI T8100",

			"HUAWEI_HUAWEI T8300",

			"HUAWEI_SONIC",

			"YuLong_D530",

			"YuLong_D539",

			"YuLong_D5800",

			"YuLong_N950",

			"unknown_Lenovo A60",

			"Motorola_A1680",

			"Motorola_ME600",

			"MOTOROLA_MT620",

			"motorola_XT301",

			"FIH_Motorola-XT502",

			"motorola_XT710",

			"Samsung_GT-I5508",

			"Samsung_SCH-i559",

			"Samsung_GT-I5700",

			"samsung_SCH-i569",

			"Sony Ericsson_E16i",

			"Sony Ericsson_X10i",

			"Sony Ericsson_X11i",

			"unknown_W606",

			"telechips_SmartQT7",

			"ZTE_ZTE-C N880",

			"ZTE_ZTE-C N600+",

			"ZTE_ZTE-C N606",

			"ZTE_ZTE-C R750",

			"ZTE_ZTE-T U880"

	};

	static public final String[] SHUMENG_MONITOR_LIST = new String[]
	{

	"1dd5ddccb772c35e",

			"c840a66e1bc6e1e4",

			"5976230778810016",

			"bed98d4a6546316a",

			"cf2b9178d1bbe452",

			"4cffd67aafab6651",

			"b096eb8e37e04cf6",

			"bef44f212213dbf7",

			"375affecc990f205",

			"a7c131ef38f2e415",

			"ebd52ff0abc7b7c6",

			"862e677d2535c154",

			"a663900d328a2cb6",

			"fbf7b2191bd7b918",

			"bcf59c20ea7f1a36",

			"f2f21a1e7f05844e",

			"a38d2714a5aca744",

			"c2f1b8e0742f4d91",

			"f3b7323cf1504dff",

			"f4702bb8776f3c0f",

			"7e510891025fdc73",

			"1dd5ddccb772c35e",

			"a3276a2d229e75e5",

			"3db803b59df358be",

			"9d8d7085c6199a85",
			"c00851c6e15e2e86",
	};

	private static final String Wireless_pid = "YOUR_DEFAULT_PID";

	public static final String YOUCANGUESS = "YOUR_SECRET";

	/** Reporting aliases of page types; a type without one is reported as it is. */
	public static HashMap<String, String> trackmap = new HashMap<String, String>();

	public static String getPid()
	{
		InputStream inputStream = null;
		String pid = "";
		// Youku.context must be set before the first call, or this throws NullPointerException.
		AssetManager assets = Youku.context.getAssets();
		try
		{
			inputStream = assets.open("channel_name");
			pid = Profile.convertStreamToString(inputStream);
		}
		catch (IOException e)
		{
			// no channel file; the default pid is used below
		}
		// Covers both a missing asset (IOException left pid "") and an empty file.
		if (TextUtils.isEmpty(pid))
		{
			pid = Wireless_pid;
		}
		return pid;
	}

	static public String QIHOOTUDOU_SECRET = "YOUR_QIHOO_SECRET";

	/**
	 * Joins lines with no separator, since readLine strips terminators; e.g. "ab\ncd\n" becomes
	 * "abcd". The stream is closed in finally, so callers must not reuse it. A read error returns
	 * the text gathered so far.
	 */
	public static String convertStreamToString(InputStream is)
	{
		// InputStreamReader without a charset decodes with the platform default.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));

		StringBuilder sb = new StringBuilder();

		String line = null;
		try
		{
			while ((line = reader.readLine()) != null)
			{
				sb.append(line);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				is.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
