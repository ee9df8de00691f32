package org.ixvatro.events;

import org.ixvatro.constants.IOpenAdContants.NetworkType;

/**
 * Sent when the device's network changes, with the network it changed to.
 */
public class OpenAdNetworkEvent extends XYDEvent {

	public static final String NETWORK_CHANGED = "NetworkChanged";

	private final NetworkType mNetworkType;

	public OpenAdNetworkEvent(String type, NetworkType networkType) {
		super(type);
		mNetworkType = networkType;
	}

	public NetworkType getNetworkType() {
		return mNetworkType;
	}
}
