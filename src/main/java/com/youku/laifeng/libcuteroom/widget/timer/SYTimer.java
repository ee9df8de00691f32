package com.youku.laifeng.libcuteroom.widget.timer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Count-downs on one timer thread: addNotify tells a listener after a time, with a step report in
 * between; one listener has one count-down at a time.
 */
public class SYTimer {

	private static SYTimer instance;

	private final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "lf-timer");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Map<SYTimerListener, ScheduledFuture<?>> mTasks = new ConcurrentHashMap<SYTimerListener, ScheduledFuture<?>>();

	public static synchronized SYTimer getInstance() {
		if (instance == null) {
			instance = new SYTimer();
		}
		return instance;
	}

	/** Tells listener after duration ms, reporting to stepListener every step ms; replaces its earlier count-down. */
	public void addNotify(final SYTimerListener listener, long duration, SYTimerTask.SYTimerStepListener stepListener, long step) {
		cancelNotify(listener);
		final SYTimerTask task = new SYTimerTask(listener, duration, stepListener);
		long period = Math.max(1, Math.min(step, duration));
		final ScheduledFuture<?>[] future = new ScheduledFuture<?>[1];
		synchronized (future) {
			future[0] = mExecutor.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					task.run();
					if (task.isDone()) {
						synchronized (future) {
							future[0].cancel(false);
							mTasks.remove(listener, future[0]);
						}
					}
				}
			}, period, period, TimeUnit.MILLISECONDS);
			mTasks.put(listener, future[0]);
		}
	}

	public void cancelNotify(SYTimerListener listener) {
		ScheduledFuture<?> future = mTasks.remove(listener);
		if (future != null) {
			future.cancel(false);
		}
	}
}
