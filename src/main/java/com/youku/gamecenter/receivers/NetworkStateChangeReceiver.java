/*
 * Fans out each received broadcast to one of two listener lists, depending on whether SystemUtils
 * reports the network as available when the broadcast arrives. onReceive ignores the intent's
 * contents and reads the current state, so a repeated broadcast with no change in state notifies
 * the same listeners again. Callers register and unregister listeners on the same receiver
 * instance.
 */
package com.youku.gamecenter.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.youku.gamecenter.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class NetworkStateChangeReceiver extends BroadcastReceiver {
	/**
	 * Initial capacities are only hints. The lists grow as needed and accept duplicates, so a
	 * listener added twice is notified twice.
	 */
	private List<OnNetworkAvailbleListener> mListeners = new ArrayList<OnNetworkAvailbleListener>(
			5);
	private List<OnNetworkUnavailableListener> mNoNetworkListeners = new ArrayList<NetworkStateChangeReceiver.OnNetworkUnavailableListener>(
			3);

	private boolean isNetWorkAvailable(Context context) {
		return SystemUtils.isNetWorkAvaliable(context);
	}

	private void notfiyNetworkAvailable() {
		// Listeners must not add or remove listeners from inside the callback, because the
		// for-each iterator would throw ConcurrentModificationException.
		for (OnNetworkAvailbleListener listener : mListeners) {
			listener.onNetworkAvailable();
		}
	}

	private void notifyNetworkUnavailable() {
		for (OnNetworkUnavailableListener listener : mNoNetworkListeners) {
			listener.onNetworkUnavailable();
		}
	}

	public void addListener(OnNetworkAvailbleListener listener) {
		this.mListeners.add(listener);

	}

	public void addNoNetworkListener(OnNetworkUnavailableListener listener) {
		this.mNoNetworkListeners.add(listener);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final boolean isNetWorkAvaliable = isNetWorkAvailable(context);
		if (isNetWorkAvaliable) {
			notfiyNetworkAvailable();
		} else {
			notifyNetworkUnavailable();
		}
	}

	public static interface OnNetworkAvailbleListener {
		abstract public void onNetworkAvailable();
	}

	public static interface OnNetworkUnavailableListener {
		abstract public void onNetworkUnavailable();
	}

	/**
	 * ArrayList.remove drops only the first matching entry, so a listener added twice stays
	 * registered once.
	 */
	public void removeListener(OnNetworkAvailbleListener listener) {
		this.mListeners.remove(listener);
	}

	public void removeNoNetworkListener(OnNetworkUnavailableListener listener) {
		this.mNoNetworkListeners.remove(listener);
	}

}
