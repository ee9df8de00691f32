package com.youku.laifeng.libcuteroom.model.loader;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the image-loader threads and makes them daemons, so that they don't keep the process alive.
 */
public class ImageLoaderThreadFactory implements ThreadFactory {

	private final AtomicInteger mCount = new AtomicInteger();

	@Override
	public Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable, "lf-image-loader-" + mCount.incrementAndGet());
		thread.setDaemon(true);
		return thread;
	}
}
