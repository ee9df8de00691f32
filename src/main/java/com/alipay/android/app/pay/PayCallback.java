/*
 * Starts the requested activity from the PayTask's activity, when one is set, through an explicit
 * ACTION_MAIN intent carrying the given extras plus the pid under "CallingPid".
 */
package com.alipay.android.app.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import util.DebugLog;

class PayCallback implements IAlixPayCallback {
	final PayTask	payTask;

	PayCallback(PayTask PayTask) {
		this.payTask = PayTask;
	}

	@Override
	public IBinder asBinder() {
		return null;
	}

	@Override
	public void startActivity(String packageName, String className, int pid, Bundle extras) throws RemoteException {
		DebugLog.log("startActivity, className = " + className + ", callingPid = " + pid);
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		Bundle bundle = extras;
		// Null extras get a fresh Bundle so the pid is still sent; given extras are modified in
		// place.
		if (bundle == null) {
			bundle = new Bundle();
		}
		try {
			bundle.putInt("CallingPid", pid);
			intent.putExtras(bundle);
		} catch (Exception e) {
			DebugLog.logException(e);
		}
		intent.setClassName(packageName, className);
		if (payTask.activity != null)
			payTask.activity.startActivity(intent);
	}
}
