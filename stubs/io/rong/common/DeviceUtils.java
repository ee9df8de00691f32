/*
 * Stand-in for part of the IM SDK, which no registry serves: a small working replacement with
 * only the members that the app calls.
 */
package io.rong.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/** The device's id and a one-line description of it. */
public class DeviceUtils {

    /** The system's id of the device; where it has none, an id made once and kept. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            SharedPreferences kept = context.getSharedPreferences("RongPush", Context.MODE_PRIVATE);
            id = kept.getString("deviceId", UUID.randomUUID().toString());
            kept.edit().putString("deviceId", id).commit();
        }
        return id;
    }

    public static String getPhoneInformation(Context context) {
        return android.os.Build.MANUFACTURER + "|" + android.os.Build.MODEL + "|" + android.os.Build.VERSION.RELEASE;
    }
}
