package com.alipay.mobile.common.info;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/** The device the wallet runs on, read once from the context. */
public class DeviceInfo {
	private static DeviceInfo instance;

	private final String model = Build.MODEL;
	private final String osVersion = Build.VERSION.RELEASE;
	private final int screenWidth;
	private final int screenHeight;

	private DeviceInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	public static synchronized DeviceInfo createInstance(Context context) {
		if (instance == null) {
			instance = new DeviceInfo(context.getApplicationContext());
		}
		return instance;
	}

	public static DeviceInfo getInstance() {
		return instance;
	}

	public String getModel() { return model; }
	public String getOsVersion() { return osVersion; }
	public int getScreenWidth() { return screenWidth; }
	public int getScreenHeight() { return screenHeight; }
}
