/*
 * Counts down a given number of one-second ticks on a java.util.Timer background thread and
 * reports elapsed ticks to an EventHandler. An AtomicInteger state gates every tick. pause and
 * reset leave the task scheduled but make ticks do nothing until resume or start sets RUNNING
 * again. stop cancels and releases the Timer.
 */
package org.ixvatro.common.util;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class XYDTimer {

	public static interface EventHandler {

		void onTimer(int elapse);

		void onTimerComplete();
	}

	private static String CLASSTAG = XYDTimer.class.getSimpleName();

	private EventHandler handler = null;
	private Timer timer = null;
	private AtomicInteger state = null;

	private int duration = 0;
	private int counter = 0;
	private int delay = 1000;
	private static final int INITIALIZED = -1;
	private static final int RUNNING = 0;
	private static final int PAUSED = 1;
	private static final int STOPED = 2;

	public XYDTimer(int duration, EventHandler handler) {
		Log.i(CLASSTAG, "RendererTimer(duration=" + duration + ")");
		this.duration = duration;
		this.counter = duration;
		this.delay = 1000;
		this.handler = handler;

		timer = new Timer();
		state = new AtomicInteger(INITIALIZED);
	}

	public void pause() {
		Log.i(CLASSTAG, "pause");
		state.set(PAUSED);
	}

	/**
	 * Restores the counter to the full duration. Ticks then stay idle until resume or start.
	 */
	public void reset() {
		Log.i(CLASSTAG, "reset");
		state.set(INITIALIZED);
		counter = duration;
	}

	public void resume() {
		Log.i(CLASSTAG, "resume");
		state.set(RUNNING);
	}

	public void start() {
		Log.i(CLASSTAG, "start");
		state.set(RUNNING);

		// With duration 3, ticks report 1, 2 and 3 as the counter falls to 0. The next tick calls
		// stop and onTimerComplete, then reports 3 again.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				int curState = state.get();
				if (curState == RUNNING) {
					if (counter > 0) {
						counter--;
					} else {
						stop();
						handler.onTimerComplete();
					}

					handler.onTimer(duration - counter);
				}
			}
		};
		timer.scheduleAtFixedRate(task, 0, delay);
	}

	public void stop() {
		Log.i(CLASSTAG, "stop");
		state.set(STOPED);

		if (timer != null) {
			timer.purge();
			timer.cancel();
			timer = null;
		}
	}
}
