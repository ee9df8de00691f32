package com.syravel.apps.image;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

/** A named memory cache of loaded pictures (an eighth of the memory), shared by its name. */
public class ImageCache {

	private static final Map<String, ImageCache> CACHES = new HashMap<String, ImageCache>();

	private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	public static synchronized ImageCache findOrCreateCache(FragmentActivity activity, String name) {
		ImageCache cache = CACHES.get(name);
		if (cache == null) {
			cache = new ImageCache();
			CACHES.put(name, cache);
		}
		return cache;
	}

	public Bitmap get(String url) {
		return memory.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		memory.put(url, bitmap);
	}
}
