/*
 * On boot it starts the push service, and on connectivity changes it tells the service that the
 * network changed. For the app whose package is com.youku.phone, the boot path first loads the
 * uninslistener native library and calls startListen with the app's native library directory, a
 * redirect URL from PushUtil and the platform SDK level.
 */
package com.youku.pushsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.youku.pushsdk.constants.CMD;
import com.youku.pushsdk.util.Logger;
import com.youku.pushsdk.util.PushUtil;

public class YoukuMyPushServiceReceiver extends BroadcastReceiver {
    private static final String TAG;

    // Implemented in the "uninslistener" native library.
    public static native int startListen(String libDir, String redirectUrl, int sdkInt);

    static {
        TAG = YoukuMyPushServiceReceiver.class.getSimpleName();
    }

    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            Logger.d(TAG, new StringBuilder("action boot completed,pkg: ").append(context.getPackageName()).toString());
            // Other host apps skip the native step but still start the service below.
            if (context.getApplicationInfo().packageName.equals("com.youku.phone")) {
                Logger.d(TAG, "load so to fork process");
                System.loadLibrary("uninslistener");
                // The library directory is built from the package name, e.g.
                // /data/data/com.youku.phone/lib.
                startListen(new StringBuilder("/data/data/").append(context.getPackageName()).append("/lib").toString(), PushUtil.getRedirectUrlForUnintallApp(context), Build.VERSION.SDK_INT);
            }
            context.startService(CMD.getIntentForStart(context));
        } else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            Logger.d(TAG, "connectivity state changed");
            context.startService(CMD.getIntentForChangeNetwork(context));
        }
    }
}
