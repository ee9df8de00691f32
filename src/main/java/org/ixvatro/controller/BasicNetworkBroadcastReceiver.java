package org.ixvatro.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes each connectivity broadcast on to its controller.
 */
public class BasicNetworkBroadcastReceiver extends BroadcastReceiver {

	private final BasicNetworkController mController;

	public BasicNetworkBroadcastReceiver(BasicNetworkController controller) {
		mController = controller;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		mController.onNetworkChanged();
	}
}
