/*
 * Stand-in for the Alibaba commerce SDK's logger (com.alibaba.sdk.android.trace.AliSDKLogger): writes to logcat.
 */
package com.alibaba.sdk.android.trace;

import android.util.Log;

public class AliSDKLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
