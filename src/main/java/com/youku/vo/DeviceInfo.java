package com.youku.vo;

import android.os.Build;

/**
 * What the requests tell about this device; the Build values are known at once, the rest after
 * IDevice.init().
 */
public class DeviceInfo {

	public static String MODEL = Build.MODEL;
	public static String BRAND = Build.BRAND;
	public static String OS = Build.VERSION.RELEASE;
	public static String IMEI = "";
	public static String MAC = "";
	public static String OPERATOR = "";
	public static String ACTIVE_TIME = "";
	public static int WIDTH;
	public static int HEIGHT;
	public static float DENSITYDPI;
}
