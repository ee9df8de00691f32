/*
 * Builds a per-device token: the Android secure ANDROID_ID string with the character 6 appended.
 */
package com.youku.laifeng.libcuteroom.utils;

import android.content.Context;
import android.provider.Settings.Secure;

public class LaifengToken {

	public static String getLaifengToken(Context context){
		String android_id = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);	
		String token = android_id + "6";
		return token;
	}
}
