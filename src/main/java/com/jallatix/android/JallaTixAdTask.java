package com.jallatix.android;

import android.os.Handler;

/**
 * Tells the ad view's handler that it is time to refresh the ad.
 */
class JallaTixAdTask extends JallaTixTask {

	Handler cbHandler;

	JallaTixAdTask(Handler handler) {
		cbHandler = handler;
	}

	@Override
	public void run() {
		Handler handler = cbHandler;
		if (handler != null) {
			handler.sendEmptyMessage(JallaTixCode.ADView_Refresh_Task);
		}
	}
}
