/*
 * Provides two shared executors, one bounded multi-thread pool and one single-thread executor,
 * each created lazily by a holder class. Callers get a factory from one of the two static getters
 * and then run tasks with execute or submit.
 */
package com.alibaba.cchannel.rpc.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolFactory {

	ExecutorService executor;

	private ThreadPoolFactory(boolean multiThread) {
		try {
			if (multiThread) {
				// Core size 0, at most 10 threads, and idle threads end after 20 seconds. A
				// SynchronousQueue holds no tasks, so an 11th task arriving while all 10 threads
				// are busy goes to RejectedTaskLogger and is dropped.
				executor = new ThreadPoolExecutor(0, 1 * 10, 20L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
						new RejectedTaskLogger(this));
			} else {
				executor = Executors.newSingleThreadExecutor();
			}
		} catch (Throwable e) {

		}
	}

	public static ThreadPoolFactory getMultiThreadPool() {
		return MultiThreadHolder.instance;
	}

	public static ThreadPoolFactory getSingleThreadPool() {
		return SingleThreadHolder.instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}

	public ExecutorService getExecutorService() {
		return executor;
	}

	public void submit(Runnable task) {
		executor.submit(task);
	}

	/**
	 * A holder is loaded only on first access, so its executor is created when the matching getter
	 * is first called, and class initialization makes that creation thread-safe.
	 */
	static final class SingleThreadHolder {
		static ThreadPoolFactory instance = new ThreadPoolFactory(false);
	}

	static final class MultiThreadHolder {
		static ThreadPoolFactory instance = new ThreadPoolFactory(true);
	}

}
