/*
 * Holds static SDK flags and two entry points, both with empty bodies.
 */
package com.youku.player.ad;

import android.app.Activity;
import android.content.Context;

public class AdTaeSDK {
    public static boolean isInitTaeSDK = false;
    private static boolean isInitializing = false;
    public static String TAG = "AdTaeSDK";

    /**
     * Leaves isInitTaeSDK and isInitializing as they are; both start false.
     */
    public static void initTaeSDK(Context context) {
    }

    public static void showPage(Activity activity,String url) {
    }
}
