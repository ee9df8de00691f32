/*
 * Handles two alarm broadcasts. On the tick it checks whether PushService is running and sends it
 * a start intent if not, or a connection-check intent if it is. On the data-collect alarm, a
 * broadcast flagged as coming from the push service carries a list of subscribed packages, and the
 * service is started when this app's package is absent from it; without that flag it requests
 * base-data collection instead.
 */
package com.youku.pushsdk.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.youku.pushsdk.constants.CMD;
import com.youku.pushsdk.service.PushService;
import com.youku.pushsdk.util.Logger;
import com.youku.pushsdk.util.PushUtil;

public class YoukuAppActionReceiver extends BroadcastReceiver {
    @SuppressLint("InlinedApi")
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.youku.pushsdk.pushservice.ALARM_TICK")) {
            Logger.d("YoukuAppActionReceiver", context.getPackageName());
            boolean isServiceWorking = PushUtil.isServiceRunning(context, PushService.class.getName());
            Logger.d("YoukuAppActionReceiver", new StringBuilder("check PushService state schedule timer trigerred :").append(isServiceWorking).toString());
            context.startService(!isServiceWorking ? CMD.getIntentForStart(context) : CMD.getIntentForCheckMqttState(context));
        }
        if (intent.getAction().equals("com.youku.pushsdk.pushservice.ALARM_DATA_COLLECT")) {
            if (intent.getBooleanExtra("from_push_service", false)) {
                String pkgs = intent.getStringExtra("subscribed_packages");
                Logger.d("YoukuAppActionReceiver", new StringBuilder("received package: ").append(pkgs).toString());
                // A plain substring test, so a package name contained inside a longer listed name
                // also counts as present.
                if (!pkgs.contains(context.getPackageName())) {
                    context.startService(CMD.getIntentForStart(context));
                    return;
                }
                return;
            }
            Logger.d("YoukuAppActionReceiver", "base data timer");
            context.startService(CMD.getIntentForCollectBaseData(context));
        }
    }
}
