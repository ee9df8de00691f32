package com.eltevel.android;

import java.io.File;

/** The JSON cache that TudouApi keeps under Youku.URLCacheDataPath. */
public class CacheManager {

	private static CacheManager instance;

	public static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	/**
	 * Forgets the cached copy of the address: its file and its mark in the preferences; key, when
	 * given, is the cache key to use instead of the one made from the address.
	 */
	public void removeUrlCache(String url, String key) {
		String name = key != null ? key : TudouApi.formatURL(url, true);
		new File(Youku.URLCacheDataPath, name).delete();
		Youku.getPreferences().edit().remove(name).apply();
	}
}
