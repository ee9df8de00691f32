/*
 * A process-wide singleton that forwards DNS pre-parsing, user-agent setting and cache start and
 * stop to static NetCache calls, holding no state itself.
 */
package com.youku.player;

import com.youku.uplayer.NetCache;

public class PlayerNetCache {

	/**
	 * The holder class defers creating the instance until getInstance first runs, and class
	 * initialization creates it once.
	 */
	private static final class SingletonHolder {
        public static final PlayerNetCache INSTANCE = new PlayerNetCache();
    }
	
	public static PlayerNetCache getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	public void dnsPreParse() {
		NetCache.DNSPreParse();
	}
	
	/**
	 * Stops the running cache before starting over with the new path and size; unlike start, this
	 * discards the start result.
	 */
	public void reset(String path, long size) {
		NetCache.stop();
		NetCache.start(path, size);
	}
	
	public void stop() {
		NetCache.stop();
	}
	
	public void setUserAgent(String agent) {
		NetCache.SetUserAgent(agent);
	}
	
	public int start(String dir, long size) {
		return NetCache.start(dir, size);
	}
}
