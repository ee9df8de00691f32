package com.youku.laifeng.libcuteroom.model.download;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the download threads and makes them daemons, so that they don't keep the process alive.
 */
public class DownloadThreadFactory implements ThreadFactory {

	private final AtomicInteger mCount = new AtomicInteger();

	@Override
	public Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable, "lf-download-" + mCount.incrementAndGet());
		thread.setDaemon(true);
		return thread;
	}
}
