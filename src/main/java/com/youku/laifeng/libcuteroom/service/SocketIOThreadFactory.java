package com.youku.laifeng.libcuteroom.service;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the socket.io threads and makes them daemons, so that they don't keep the process alive.
 */
public class SocketIOThreadFactory implements ThreadFactory {

	private final AtomicInteger mCount = new AtomicInteger();

	@Override
	public Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable, "lf-socket.io-" + mCount.incrementAndGet());
		thread.setDaemon(true);
		return thread;
	}
}
