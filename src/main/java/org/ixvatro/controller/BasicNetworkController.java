package org.ixvatro.controller;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import org.ixvatro.common.util.Utils;
import org.ixvatro.events.OpenAdNetworkEvent;
import org.ixvatro.events.XYDEventDispatcher;

/**
 * Watches the device's connectivity through its receiver and sends "NetworkChanged" with the
 * network type whenever it changes.
 */
public class BasicNetworkController extends XYDEventDispatcher {

	private final Context mContext;
	private BasicNetworkBroadcastReceiver mReceiver;
	private boolean mListening;

	public BasicNetworkController(Context context) {
		mContext = context;
	}

	public void setNetworkBroadcastReceiver(BasicNetworkBroadcastReceiver receiver) {
		mReceiver = receiver;
	}

	public void startNetworkListener() {
		if (mReceiver != null && !mListening) {
			mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			mListening = true;
		}
	}

	public void stopNetworkListener() {
		if (mReceiver != null && mListening) {
			mContext.unregisterReceiver(mReceiver);
			mListening = false;
		}
	}

	void onNetworkChanged() {
		dispatchEvent(new OpenAdNetworkEvent(OpenAdNetworkEvent.NETWORK_CHANGED, Utils.getNetworkTypeEnum(mContext)));
	}
}
