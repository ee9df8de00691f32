package com.eltevel.upload;

import android.content.Context;

import com.eltevel.android.Youku;
import com.youku.util.Util;

/** What the upload may do now: the app's context, the network and the "upload without WLAN" setting. */
public class UploadConfig {

	public static Context getContext() {
		return Youku.context;
	}

	public static boolean hasInternet() {
		return Util.hasInternet();
	}

	/** The user allows uploads over the mobile network. */
	public static boolean getUploadSetting() {
		return Youku.getPreferenceBoolean(Youku.NO_WLAN_UPLOAD_FLG, false);
	}

	/** On WLAN, or the user allows the mobile network. */
	public static boolean uploadSettingIsOk() {
		return Util.isWifi() || getUploadSetting();
	}

	/** The upload would go over the mobile network. */
	public static boolean upload3G() {
		return hasInternet() && !Util.isWifi();
	}

	public static void showTips(int resId) {
		Util.showTips(resId);
	}
}
