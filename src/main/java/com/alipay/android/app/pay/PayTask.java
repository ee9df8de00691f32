package com.alipay.android.app.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alipay.android.app.MspService;

import util.DebugLog;

/**
 * Pays one order through MspService: binds it, waits up to 5 seconds for the connection, hands
 * the order over with PayCallback registered, and returns the service's answer. Blocks, so it
 * must not run on the main thread. Returns null when the service can't be reached.
 */
public class PayTask {
	Activity						activity;
	IAlixPay						alixPay				= null;
	Integer							lock				= 0;
	private PayServiceConnection	serviceConnection	= new PayServiceConnection(this);
	private PayCallback				callback			= new PayCallback(this);

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	public String pay(String orderInfo) {
		String result = null;
		Context context = activity.getApplicationContext();
		if (alixPay == null)
			context.bindService(new Intent(context, MspService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		try {
			synchronized (lock) {
				if (alixPay == null)
					lock.wait(5000);
			}
			if (alixPay != null) {
				alixPay.registerCallback(callback);
				result = alixPay.Pay(orderInfo);
				alixPay.unregisterCallback(callback);
			}
		} catch (Exception e) {
			DebugLog.logException(e);
		} finally {
			context.unbindService(serviceConnection);
			alixPay = null;
		}
		return result;
	}
}
