/*
 * Stand-in for part of the IM SDK, which no registry serves: a small working replacement with
 * only the members that the app calls.
 */
package io.rong.common;

import android.content.Context;
import android.provider.Settings;

/** The device's id and a one-line description of it. */
public class DeviceUtils {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPhoneInformation(Context context) {
        return android.os.Build.MANUFACTURER + "|" + android.os.Build.MODEL + "|" + android.os.Build.VERSION.RELEASE;
    }
}
