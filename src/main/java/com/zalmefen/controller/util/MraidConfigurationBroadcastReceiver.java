package com.zalmefen.controller.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalmefen.controller.MraidDisplayController;

/**
 * Tells the display controller when the screen's orientation has changed.
 */
public class MraidConfigurationBroadcastReceiver extends BroadcastReceiver {

	private final MraidDisplayController mController;
	private int mLastOrientation;

	public MraidConfigurationBroadcastReceiver(MraidDisplayController controller) {
		mController = controller;
		mLastOrientation = controller.getOrientation();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
			int orientation = mController.getOrientation();
			if (orientation != mLastOrientation) {
				mLastOrientation = orientation;
				mController.onOrientationChanged(orientation);
			}
		}
	}
}
