package com.jalvatia.util;

import android.util.Log;

/**
 * The SDK's log.
 */
public class PBLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
