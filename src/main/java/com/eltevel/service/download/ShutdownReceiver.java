/*
 * Broadcast receiver whose onReceive ignores every intent, so registering it performs no work.
 */
package com.eltevel.service.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShutdownReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
