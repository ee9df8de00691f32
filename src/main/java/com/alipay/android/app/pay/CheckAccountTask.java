/*
 * Asks the bound MspService on a background thread whether an account exists, then reports the
 * answer to an optional listener on the UI thread. doInBackground binds, waits on lock until
 * AccountServiceConnection stores alixPay and notifies, calls the service, then unbinds in a
 * finally block. An exception, or a bind that does not complete within five seconds, yields false.
 */
package com.alipay.android.app.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;

import com.alipay.android.app.MspService;

public class CheckAccountTask extends AsyncTask<String, Void, Boolean> {
	private Activity				activity;
	IAlixPay						alixPay				= null;
	Integer							lock				= 0;
	private OnCheckListener			onCheckListener;
	private ServiceConnection	serviceConnection	= new AccountServiceConnection(this);;

	public interface OnCheckListener {
		public void check(boolean exist);
	}

	public CheckAccountTask(Activity activity, OnCheckListener onCheckListener) {
		this.activity = activity;
		this.onCheckListener = onCheckListener;

	}

	/**
	 * An AsyncTask can run only once, so each check needs a new instance.
	 */
	public void checkAccountIfExist() {
		this.execute("");
	}

	@Override
	protected Boolean doInBackground(String... bs) {
		boolean result = false;
		Context context = activity.getApplicationContext();
		if (alixPay == null)
			context.bindService(new Intent(context, MspService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		try {
			synchronized (lock) {
				// Checking again under the lock avoids waiting the full timeout when the
				// connection arrived before this point.
				if (alixPay == null)
					lock.wait(5000);
			}
			if (alixPay != null) {
				result = alixPay.checkAccountIfExist();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			context.unbindService(serviceConnection);
		}
		return result;

	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (onCheckListener != null)
			onCheckListener.check(result);
	}

}
