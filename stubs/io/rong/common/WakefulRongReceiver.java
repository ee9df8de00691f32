/*
 * Stand-in for part of the IM SDK, which no registry serves: a small working replacement with
 * only the members that the app calls.
 */
package io.rong.common;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/** A receiver that starts a service for the work; the service reports back when it is done. */
public abstract class WakefulRongReceiver extends BroadcastReceiver {

    public static ComponentName startWakefulService(Context context, Intent intent) {
        return context.startService(intent);
    }

    public static boolean completeWakefulIntent(Intent intent) {
        return intent != null;
    }
}
