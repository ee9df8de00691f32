/*
 * Stores the bound service's interface in PayTask.alixPay and, while holding payTask.lock,
 * notifies one thread waiting on it; a disconnect sets alixPay back to null.
 */
package com.alipay.android.app.pay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import util.DebugLog;

class PayServiceConnection implements ServiceConnection {
	final PayTask	payTask;

	PayServiceConnection(PayTask PayTask) {
		this.payTask = PayTask;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		synchronized (payTask.lock) {
			payTask.alixPay = (IAlixPay.Stub.asInterface(service));
			DebugLog.trace("serviceConnected");
			payTask.lock.notify();
		}
	}

	public void onServiceDisconnected(ComponentName name) {
		payTask.alixPay = null;
	}
}
