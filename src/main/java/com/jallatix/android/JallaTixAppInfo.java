/*
 * Holds process-wide app metadata in static fields that initJallaTixInfo fills once from a
 * context. It also caches whether the SDK's activity, receiver and service can be resolved. Other
 * classes read appContext, packageCacheDir and packageDataDir directly, so initialisation has to
 * come first; JallaTixAppTask simply returns while appContext is null. Each lookup method asks
 * PackageManager once, then answers from its Boolean cache for the rest of the process.
 */
package com.jallatix.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.io.File;

public final class JallaTixAppInfo {
	public static String deployChannel = "";
	public static String packageName = "";
	public static String appName = "";
	public static String appVersion = "";
	public static String packageCacheDir = null;
	public static String packageDataDir = null;
	public static String publisherID = "";
	public static long activeTime = 0;
	
	/**
	 * Once true, later calls return immediately, without reading metadata again or registering a
	 * second receiver.
	 */
	private static boolean isInited = false;
	
	public static Context appContext = null;
	
	/**
	 * null means not yet looked up. After the first call each field holds the cached answer.
	 */
	private static Boolean mFoundService = null;
	private static Boolean mFoundActivity = null;
	private static Boolean mFoundReceiver = null;
	
	public static final boolean initJallaTixInfo(Context _appContext) {
		if(isInited) {
			return isInited;
		}
		
		// The application context is kept rather than the caller's, so a short-lived activity
		// passed in is not retained.
		JallaTixAppInfo.appContext = _appContext.getApplicationContext();
		
		PackageManager packageManager = _appContext.getPackageManager();
		ApplicationInfo applicationInfo = null;
		
		try {
			applicationInfo = packageManager.getApplicationInfo(_appContext.getPackageName(), PackageManager.GET_META_DATA);
			// The channel comes from the Jallatix_channel meta-data entry. It falls back to
			// jallaTixSDK when metaData is null or the key is absent.
			deployChannel = applicationInfo.metaData != null ? applicationInfo.metaData.getString("Jallatix_channel") : null;
			
			if(deployChannel == null) {
				deployChannel = "jallaTixSDK";
			}
			
			packageName = _appContext.getPackageName();
			appVersion = packageManager.getPackageInfo(_appContext.getPackageName(), 0).versionName;
			appName = _appContext.getApplicationInfo().loadLabel(packageManager).toString();
		} catch (NameNotFoundException e) {
		} catch (Exception e) {
		}	
		
		File cacheDir = _appContext.getCacheDir();
		if(cacheDir != null) {
			packageCacheDir = cacheDir.getAbsolutePath();
		} else {
			// If getCacheDir returns null, the path is built from packageName, which is still
			// empty when the lookup above failed.
			packageCacheDir = "/data/data/" + packageName + "/cache";
		}
		
		File dataDir = _appContext.getFilesDir();
		
		if(dataDir != null) {
			packageDataDir = dataDir.getAbsolutePath();
		} else {
			packageDataDir = "/data/data/" + packageName + "/files";
		}
		
		// The DOWNLOAD_COMPLETE receiver is registered only on API level 9 and above, on the
		// application context.
		if(Build.VERSION.SDK_INT >= 9){
			appContext.registerReceiver(new JallaTixApkReceiver(), new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE")); 
		}
		
		isInited = true;
		
		return isInited;
	}
	
	/**
	 * Returns true when the activity resolves with a non-null activityInfo, and false otherwise.
	 */
	public static boolean jallaTixActivityNotFound(Context _context) {
		if(mFoundActivity != null) {
			return mFoundActivity;
		} else {
			ResolveInfo resolveInfo = _context.getPackageManager().resolveActivity(new Intent (_context,
                    JallaTixActivity.class), PackageManager.MATCH_DEFAULT_ONLY);
			mFoundActivity = true;
			if(resolveInfo == null || resolveInfo.activityInfo == null) {
				mFoundActivity = false;
			}
			return mFoundActivity;
		}
	}
	
	/**
	 * Returns true only when the receiver named by this class string is found. A
	 * NameNotFoundException or a null result caches false.
	 */
	public static boolean jallaTixReceiverNotFound(Context _context) {
		if(mFoundReceiver != null) {
			return mFoundReceiver;
		} else {
			PackageManager pm = _context.getPackageManager();
			ActivityInfo activityInfo = null;
			mFoundReceiver = true;
			try {
				activityInfo = pm.getReceiverInfo(new ComponentName(_context, "com.jallatix.android.JallaTixAdReceiver"),
						PackageManager.GET_META_DATA);
			} catch (NameNotFoundException e) {
				mFoundReceiver = false;
			}
			if(activityInfo == null || activityInfo == null) {
				mFoundReceiver = false;
			}
			return mFoundReceiver;
		}
	}
	
	/**
	 * Returns true when resolveService gives any result, and false when it gives null.
	 */
	public static boolean jallaTixServiceNotFound(Context _context) {
		if(mFoundService != null) {
			return mFoundService;
		} else {
			ResolveInfo resolveInfo = _context.getPackageManager().resolveService(new Intent(_context,
					JallaTixApkService.class), PackageManager.GET_SIGNATURES);
			mFoundService = true;
			if(resolveInfo == null) {
				mFoundService = false;
			}
			return mFoundService;
		}
	}
}
