/*
 * Rejection handler for a thread pool that writes the task and the executor to the Android error
 * log.
 */
package com.alibaba.cchannel.rpc.utils;

import android.util.Log;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 记录丢弃的任务
 * 
 */
final class RejectedTaskLogger implements RejectedExecutionHandler {

	final ThreadPoolFactory factory;

	RejectedTaskLogger(ThreadPoolFactory factory) {
		this.factory = factory;
	}

	@Override
	public final void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
		// The task is not run and nothing is thrown, so the code that submitted it returns
		// normally and is never told.
		Log.e("CCP:ThreadPoolFactory",
				new StringBuilder().append("Task ").append(task.toString()).append(" rejected from ").append(executor.toString())
						.toString());
	}

}
