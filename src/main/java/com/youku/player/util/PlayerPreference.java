/*
 * Wraps the app's default SharedPreferences behind static getters and savers that share one field.
 * init must run first, with any Context; before that every other method dereferences null and
 * throws NullPointerException. Getters without a default fall back to "", false or 0.
 */
package com.youku.player.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PlayerPreference {

    private static SharedPreferences sharedPreferences;

    public static String getPreference(String key) {
        return sharedPreferences.getString(key, "");
    }

    public static String getPreference(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public static boolean getPreferenceBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public static boolean getPreferenceBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public static int getPreferenceInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public static int getPreferenceInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static void init(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void savePreference(String key, int value) {
        // commit writes synchronously on the calling thread, and its success flag is dropped.
        sharedPreferences.edit().putInt(key, value).commit();
    }

    public static void savePreference(String key, Boolean value) {
        // putBoolean takes a primitive, so a null Boolean throws NullPointerException when
        // unboxed.
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public static void savePreference(String key, String value) {
        sharedPreferences.edit().putString(key, value).commit();
    }

    /** Whether online playback may use mobile data; the detail page reads it as "allowONline3G". */
    public static void setOnline3GPlay(boolean allow) {
        // The primitive is boxed, so the Boolean overload of savePreference handles it.
        savePreference("allowONline3G", allow);
    }
}
