// Stand-in for the native engine's network cache (com.youku.uplayer.NetCache): the platform player
// keeps no cache of its own, so it takes the cache folder and its size limit and keeps nothing.
package com.youku.uplayer;

public class NetCache {
	public static void DNSPreParse() {
	}

	public static int start(String dir, long size) {
		return dir == null || size <= 0 ? -1 : 0;
	}

	public static void stop() {
	}

	public static void SetUserAgent(String agent) {
	}
}
