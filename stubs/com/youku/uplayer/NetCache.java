// Stand-in for the native engine's network cache (com.youku.uplayer.NetCache): keeps the cache
// folder and its size limit, which the platform player does not use.
package com.youku.uplayer;

public class NetCache {
	private static String sDir;
	private static long sSize;
	private static String sUserAgent;

	public static void DNSPreParse() {
	}

	public static int start(String dir, long size) {
		if (dir == null || size <= 0) return -1;
		sDir = dir;
		sSize = size;
		return 0;
	}

	public static void stop() {
		sDir = null;
		sSize = 0;
	}

	public static void SetUserAgent(String agent) {
		sUserAgent = agent;
	}
}
