package com.youku.player.p2p;

/** Peer-to-peer delivery; the app plays without it, so there is no version to report. */
public class P2pManager {
	private static final P2pManager INSTANCE = new P2pManager();

	public static P2pManager getInstance() {
		return INSTANCE;
	}

	public String getP2PVersion() {
		return "";
	}
}
