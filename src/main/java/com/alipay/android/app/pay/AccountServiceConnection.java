/*
 * Hands the bound service's interface to a CheckAccountTask and wakes the thread blocked in its
 * doInBackground; a disconnect clears the reference so later checks see no service.
 */
package com.alipay.android.app.pay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class AccountServiceConnection implements ServiceConnection {
	final CheckAccountTask	task;

	AccountServiceConnection(CheckAccountTask CheckAccountTask) {
		this.task = CheckAccountTask;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		synchronized (task.lock) {
			task.alixPay = (IAlixPay.Stub.asInterface(service));
			task.lock.notify();
		}
	}

	public void onServiceDisconnected(ComponentName name) {
		task.alixPay = null;
	}
}
