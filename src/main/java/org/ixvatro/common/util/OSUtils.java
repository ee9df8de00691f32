package org.ixvatro.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

@SuppressWarnings("deprecation")
public class OSUtils {

	private static final String CLASSTAG = "OSUtils";

	/**
	 * These are shared by every caller of isValidAction, so one throttle window covers the whole
	 * process.
	 */
	public static long lastTime = 0;
	public static long currentTime = 0;

	public static  boolean isValidAction(long mintime) {
		currentTime = System.currentTimeMillis();
		// The gap must strictly exceed mintime. lastTime also moves on a rejection, so repeated
		// calls keep pushing the window: with 1000 ms, calls at t, t+600 and t+1200 are accepted,
		// rejected and rejected.
		if (currentTime - lastTime > mintime){
			lastTime = currentTime;
			return true;
		}
		else{
			lastTime = currentTime;
			return false;
		}
	}

	public static  boolean isValidAction_1000ms() {
		return isValidAction(1000);
	}

	/**
	 * Detect available of Google Map API
	 * @return
	 * true if Google Map API exists, otherwise false
	 */
	public static boolean isGoogleMapActivityInstalled() {
		try {
			Class<?> tmp;
			// Throws when the class is absent, which lands in the catch and yields false.
			tmp = Class.forName("com.google.android.maps.MapActivity");
			if(tmp!=null) return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Detect if the Androids system permits calling JavaScript functions from
	 * a WebView object.
	 *
	 * @return false if the Android release is exactly 2.3, otherwise true
	 */
	public static boolean isJavascriptInterfaceWorkable() {
		try {
			String version = "2.3";
			// This is an exact string match, so releases such as 2.3.3 count as workable.
			return !version.equals(android.os.Build.VERSION.RELEASE);
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * check what's the current API level of the device
	 * @return True if we are running on API LEVEL 8 or higher.
	 */
	public static boolean hasV08() {
		return Build.VERSION.SDK_INT >= 8;
	}

	/**
	 * check what's the current API level of the device
	 * @return True if we are running on API LEVEL 9 or higher.
	 */
	public static boolean hasV09() {
		return Build.VERSION.SDK_INT >= 9;
	}

	/**
	 * check what's the current API level of the device
	 * @return True if we are running on API LEVEL 11 or higher.
	 */
	public static boolean hasV11() {
		return Build.VERSION.SDK_INT >= 11;
	}

	/**
	 * check what's the current API level of the device
	 * @return True if we are running on API LEVEL 12 or higher.
	 */
	public static boolean hasV12() {
		return Build.VERSION.SDK_INT >= 12;
	}

	/**
	 * check what's the current API level of the device
	 * @return True if we are running on API LEVEL 13 or higher.
	 */
	public static boolean hasV13() {
		return Build.VERSION.SDK_INT >= 13;
	}

	/**
	 * check what's the current API level of the device
	 * @return True if we are running on API LEVEL 14 or higher.
	 */
	public static boolean hasV14() {
		return Build.VERSION.SDK_INT >= 14;
	}

	/**
	 * check what's the current API level of the device
	 * @return True if we are running on API LEVEL 16 or higher.
	 */
	public static boolean hasV16() {
		return Build.VERSION.SDK_INT >= 16;
	}

	/**
	 * check what's the current API level of the device
	 * @return True if we are running on API LEVEL 17 or higher.
	 */
	public static boolean hasV17() {
		return Build.VERSION.SDK_INT >= 17;
	}


	/**<p>
	 * return the image pixels according to the device display density.
	 * </p>
	 * @param srcDip is DIP(device independent pixel)
	 *
	 * @return Pixels
	 */
	public static int dip2Pix(Activity activity, int srcDip) {

        float density = getDefaultDisplayMetrics(activity).density;
        float tmpPix = srcDip * density;
        double outPix;
        // Casting truncates toward zero, so adding 0.5 with the value's sign rounds half away from
        // zero: 3 dip at density 1.5 gives 4.5, then 5, and -3 dip gives -5.
        if (tmpPix<0) {
        	outPix = tmpPix-0.5;
        } else {
        	outPix = tmpPix+0.5;
        }
        return (int)((float)outPix);
    }

	/**
	 * return the default DisplayMetrics
	 * @param activity
	 * @return
	 */
	public static DisplayMetrics getDefaultDisplayMetrics( Activity activity ) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics;
	}

	public static String getDeviceId(Context context) {
		String id = getUniqueID(context);
		if (id == null)
			id = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
		return id;
	}

	/**
	 * Prefers ANDROID_ID and falls back to the telephony device id. If neither can be read, the
	 * placeholder NoTelephonyId is returned, never null.
	 */
	private static String getUniqueID (Context context) {
		String androidId;
		String telephonyId = "NoTelephonyId";

		if (context != null) {
			try{
				// Any failure here, such as a missing phone permission, keeps the placeholder.
				String deviceId = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
				if(deviceId != null)
					telephonyId = deviceId;
			} catch (Exception e) {
				Log.e(CLASSTAG, e.getMessage());
			}
		}

		try{
			// A null context also ends up here, through the caught exception.
			androidId = Secure.getString(context.getContentResolver(),Secure.ANDROID_ID);
			if(androidId == null)
				androidId = "NoAndroidId";
		} catch (Exception e) {
			androidId = "NoAndroidId";
			Log.e(CLASSTAG, e.getMessage());
		}

		// Fall back to the telephony id when no android id is available.
		return androidId.equals("NoAndroidId") ? telephonyId : androidId;
	}

	public static boolean hasSystemSharedLibraryInstalled(Context context, String library) {
		boolean foundLibrary = false;

		// A null or empty name returns false without querying the package manager.
		if(!TextUtils.isEmpty(library)) {
			String[] libraryArray = context.getPackageManager().getSystemSharedLibraryNames();
			if(libraryArray != null) {
				for(String systemLibrary : libraryArray)
					if(library.equals(systemLibrary)) {
						foundLibrary = true;
						break;
					}
			}
		}

		return foundLibrary;
	}

	public static boolean isVideoPreloadEnabled() {
		return hasV13();
	}

	public static boolean isGoogleMapsInstalled(Context context) {
	    try {
	    	// Checks for the installed Maps app package, unlike isGoogleMapActivityInstalled,
	    	// which looks for the maps library class.
	    	context.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0 );
	    	return true;
	    } catch( NameNotFoundException ex) {
	        return false;
	    }
	}

}
