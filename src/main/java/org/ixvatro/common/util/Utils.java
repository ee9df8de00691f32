/*
 * Static Android helpers for device ids, network type, screen size and hashing. The identifier
 * helpers cache their values in the shared preferences file named by OPEN_ADSDK_AGENT_HEADER.
 * getIMEI stores the telephony device id under "imei". getGUID joins getMacAddress and getIMEI,
 * hashes the result with md5 and stores the hex under "guid", so later calls return the stored
 * value. Network helpers read the active NetworkInfo from ConnectivityManager and map it to
 * MraidNetworkType or NetworkType. Screen helpers query the default display and use real metrics
 * from API 17 on.
 */
package org.ixvatro.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicLong;

import org.ixvatro.constants.IOpenAdContants.MraidNetworkType;
import org.ixvatro.constants.IOpenAdContants.NetworkType;
import org.ixvatro.gemo.CGSize;

public class Utils{

	/**
	 * Name of the shared preferences file that holds the cached "guid" and "imei" values.
	 */
	private final static String OPEN_ADSDK_AGENT_HEADER="open_adsdk_agent_header_";
	/**
	 * Next id handed out by generateUniqueId; it starts at 1 and is shared by all threads.
	 */
	private static final AtomicLong sNextGeneratedId = new AtomicLong(1);

	public static boolean bitMaskContainsFlag(int bitMask, int flag) {
		// True when any bit of flag is set in bitMask, e.g. (0b0110, 0b0010) is true; a flag of 0
		// always gives false.
		return (bitMask & flag) != 0;
	}

	public static boolean checkPermission(Context context, String permission) {
		if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		return true;
	}

	public static long generateUniqueId() {
		long result;
		long newValue;
		// Compare-and-set loop: if another thread changes the counter between get and
		// compareAndSet, it rereads and retries, so concurrent callers get distinct values.
		do {
			result = sNextGeneratedId.get();
			newValue = result + 1;
			// The largest value returned is Long.MAX_VALUE - 1, after which the stored value
			// becomes 1, so ids stay positive but repeat after a wrap.
			if (newValue > 9223372036854775806L) {
				newValue = 1; // Roll over to 1, not 0.
			}
		} while (!sNextGeneratedId.compareAndSet(result, newValue));
		return result;
	}

	public static String getGUID(Context context){
		String guid = context.getSharedPreferences(OPEN_ADSDK_AGENT_HEADER, 0).getString("guid", "");
		// A stored non-empty guid is reused, so the value stays fixed after the first successful
		// call.
		if(guid != null && guid.length() > 0){
			return guid;
		} else {
			StringBuilder strbuf = new StringBuilder();
			// The hashed text is the mac, the imei and an empty field, each followed by "&"; an
			// empty part still keeps its separator.
			strbuf.append(getMacAddress(context)).append("&");
			strbuf.append(getIMEI(context)).append("&");
			strbuf.append("").append("&");
			guid = strbuf.toString();
			guid = md5(guid);
			// md5 returns "" when MD5 is unavailable; that result is not stored, so the next call
			// tries again.
			if(guid != null && guid.length() > 0){
				context.getSharedPreferences(OPEN_ADSDK_AGENT_HEADER, 0).edit().putString("guid", guid).commit();
			} else {
				guid = "";
			}
		}

		return guid;
	}

	public static String getIMEI(Context context){
			String imei = context.getSharedPreferences(OPEN_ADSDK_AGENT_HEADER, 0).getString("imei", "");
			// A cached imei from an earlier call is returned without querying TelephonyManager.
			if(!TextUtils.isEmpty(imei))
				return imei;
			try {
				TelephonyManager imeiMgr =  (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				imei = imeiMgr.getDeviceId();
				// Only a non-empty id is cached; a null or empty id becomes "" and is looked up
				// again on the next call.
				if(imei != null && imei.length() > 0){
					context.getSharedPreferences(OPEN_ADSDK_AGENT_HEADER, 0).edit().putString("imei", imei).commit();
				} else {
					imei = "";
				}
			} catch (Exception e){
				imei = "";
				e.printStackTrace();
		}
		return imei;
	}

	public static String getMacAddress(Context context) {
    	try{
    		WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    		// Without ACCESS_WIFI_STATE the address is not read and "" is returned; otherwise the
    		// value from WifiInfo is passed back unchanged.
    		if (checkPermission(context, android.Manifest.permission.ACCESS_WIFI_STATE)) {
	    		WifiInfo wifiInf = wifiMan.getConnectionInfo();
	    		return wifiInf.getMacAddress();
    		} else {
    			Log.e("", "Could not get mac address." + "[no permission android.permission.ACCESS_WIFI_STATE");
    		}
    	}catch(Exception e){
    		Log.e("","Could not get mac address."+e.toString());
    	}

    	return "";
    }

	public static MraidNetworkType getMraidNetworkType(Context context) {
		// A null context gives MRAID_UNKNOWN, and no active network gives MRAID_OFFLINE.
		if (context == null) return MraidNetworkType.MRAID_UNKNOWN;
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		MraidNetworkType networkType = MraidNetworkType.MRAID_UNKNOWN;
		if (ni == null) {
			networkType = MraidNetworkType.MRAID_OFFLINE;
		} else {
			switch(ni.getState())  {
			case UNKNOWN:			networkType = MraidNetworkType.MRAID_UNKNOWN; break;
			case DISCONNECTED:   	networkType = MraidNetworkType.MRAID_OFFLINE; break;
			// Every other state, such as CONNECTING or SUSPENDED, is classified by transport;
			// types other than mobile and Wi-Fi stay MRAID_UNKNOWN.
			default:
			    int type = ni.getType();
			    if( type == ConnectivityManager.TYPE_MOBILE ) {
				networkType = MraidNetworkType.MRAID_CELL;
			    } else if( type == ConnectivityManager.TYPE_WIFI) {
				networkType = MraidNetworkType.MRAID_WIFI;
			    }
			    break;
			}
		}

		return networkType;
	}

	/**
	 * get telecom operator name and mccMnc SIM_OPERATOR_NAME,SIM_OPERATOR.
	 * Some device loss SIM_OPERATOR_NAME, so try get NETWORK_OPERATOR_NAME, NETWORK_OPERATOR.
	 */
	public static String getNetworkOperatorName(Context context) {
		try {
			StringBuilder sb = new StringBuilder();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The SIM operator name is preferred; if it is empty the network operator name is
			// used, and if both are empty the result is "".
			String operatorName = tm.getSimOperatorName();
			if (!TextUtils.isEmpty(operatorName)) {
				sb.append(operatorName);
			} else {
				operatorName = tm.getNetworkOperatorName();
				if(TextUtils.isEmpty(operatorName))
					return "";
				sb.append(operatorName);
			}
			// The result takes the form "name_mccmnc", or "name_" when the SIM operator code is
			// empty, e.g. "Op_46000", and is then URL-encoded.
			sb.append("_");
			String sim_operator = tm.getSimOperator();
			if (!TextUtils.isEmpty(sim_operator)) {
				sb.append(sim_operator);
			}
			// sb here always holds a non-empty name plus "_", so its length is at least 2 and the
			// encoded text is returned.
			if (sb.length() > 1)
				return getTextEncoder(sb.toString());

		} catch (Exception e) {
			// Any exception, e.g. a missing telephony service, falls through to "".
			Log.e("Get operator failed", "");
		}
		return "";
	}

	/**
	 * Both overloads use the application context's ConnectivityManager; the int comes from
	 * NetworkType.getIntValue().
	 */
	public static int getNetworkTypeCode(Context context){
		return getNetworkTypeCode((ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	public static int getNetworkTypeCode(ConnectivityManager connectivityManager){
		return getNetworkTypeEnum(connectivityManager).getIntValue();
	}

	public static NetworkType getNetworkTypeEnum(Context context) {
		NetworkType netType = NetworkType.UNKNOWN;

		// A null context gives UNKNOWN; the ConnectivityManager overload has no such null guard.
		if (context != null) {
			netType = getNetworkTypeEnum((ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
		}

		return netType;
	}

	public static NetworkType getNetworkTypeEnum(ConnectivityManager connectivityManager) {
		// Wi-Fi maps to WIFI, mobile maps by subtype, and an unlisted subtype, another transport
		// or no active network gives UNKNOWN.
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();

		if (info != null) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return NetworkType.WIFI;
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE){
				switch (info.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
					return NetworkType.GPRS;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					return NetworkType.EDGE;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					return NetworkType.UMTS;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					return NetworkType.CDMA;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					return NetworkType.EVDO_0;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					return NetworkType.EVDO_A;
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					return NetworkType.EVDO_B;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					return NetworkType.HSDPA;
				case TelephonyManager.NETWORK_TYPE_HSPA:
					return NetworkType.HSPA;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					return NetworkType.HSUPA;
				case TelephonyManager.NETWORK_TYPE_LTE:
					return NetworkType.LTE;
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					return NetworkType.EHRPD;
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					return NetworkType.HSPAPlus;
				case TelephonyManager.NETWORK_TYPE_IDEN:
				    return NetworkType.IDEN;
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				    return NetworkType.LxRTT;
				}
			}
		}

		return NetworkType.UNKNOWN;
	}

	/**
	 * get screen density
	 * @param activity
	 */
	public static int getScreenDensity(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // densityDpi is the density bucket in dots per inch, e.g. 160 for mdpi.
        return metrics.densityDpi;

	}

	/**
	 * Returns the longer side of the screen in pixels.
	 * getRealMetrics is only available with API 17 (Jelly Bean 4.2).
	 * @param activity
	 */
	@TargetApi(17)
	public static int getScreenHeight(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
	    if (Build.VERSION.SDK_INT >= 17)
	    	activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
	    else
	    	activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    // Gives the larger side whatever the orientation, e.g. a 1080x1920 display gives 1920.
	    return metrics.widthPixels>metrics.heightPixels?metrics.widthPixels:metrics.heightPixels;
	}

	/**
	 * getRealSize is only available with API 17.
	 * @param activity
	 */
	@TargetApi(17)
	public static CGSize getScreenSize(Activity activity) {
	    int width = 0;
	    int height = 0;

	    if (Build.VERSION.SDK_INT >= 17) {
	        try {
	            Point size = new Point();
	            activity.getWindowManager().getDefaultDisplay().getRealSize(size);
	            width = size.x;
	            height = size.y;
	        } catch (NoSuchMethodError e) {
	            width = 0;
	            height = 0;
	        }
	    } else {
            // Below API 17 the size comes from resource display metrics in the current orientation
            // and, unlike getScreenWidth, is not sorted.
            width = activity.getResources().getDisplayMetrics().widthPixels;
            height = activity.getResources().getDisplayMetrics().heightPixels;
	    }

	    return new CGSize(width,height);
	}

	/**
	 * Returns the shorter side of the screen in pixels.
	 * getRealMetrics is only available with API 17 (Jelly Bean 4.2).
	 * @param activity
	 */
	@TargetApi(17)
	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
	    if (Build.VERSION.SDK_INT >= 17)
	    	activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
	    else
	    	activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    // Gives the smaller side, e.g. a 1080x1920 display gives 1080.
	    return metrics.widthPixels>metrics.heightPixels?metrics.heightPixels:metrics.widthPixels;
	}

	public static String getTextEncoder(String text) {
		// Null or empty input gives ""; if encoding fails the text is returned as is, otherwise "a
		// b" becomes "a+b".
		if (text == null || "".equals(text)) {
			return "";
		}
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return text;
	}

	public static boolean isTablet(Context ctx) {
		// The mask isolates the size bits of screenLayout, so large and extra-large size classes
		// count as tablets.
		return (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static String md5(String str) {
		String md5 = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, unlike sha1, which uses UTF-8; a null
			// str throws a NullPointerException that is not caught.
			md.update(str.getBytes());
			byte[] output = md.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < output.length; i++) {
				String item = Integer.toHexString(0xff & output[i]);
				// Each byte becomes two lowercase hex digits, e.g. 0x0a becomes "0a", so a
				// successful digest yields 32 characters.
				while (item.length() < 2) {
					item = "0" + item;
				}
				hexString.append(item);
			}
			md5 = hexString.toString();
		} catch (NoSuchAlgorithmException e) {

		}
		return md5;
	}

	public static String sha1(String str) {
		StringBuilder sb = new StringBuilder();
		try {
			StringBuilder hexString = sb;
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			byte[] bytes = str.getBytes("UTF-8");
			digest.update(bytes, 0, bytes.length);
			byte[] hash = digest.digest();
			int i = hash.length;
			for (int j = 0; j < i; j++) {
				Byte b = Byte.valueOf(hash[j]);
				// %02X writes uppercase pairs that are lowered afterwards, giving 40 hex
				// characters; any exception gives "".
				hexString.append(String.format("%02X", b));
			}
			return hexString.toString().toLowerCase();
		} catch (Exception e) {
		}
		return "";
	}

}
