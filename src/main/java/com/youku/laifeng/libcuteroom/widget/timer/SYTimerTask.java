package com.youku.laifeng.libcuteroom.widget.timer;

/**
 * One count-down of SYTimer: it reports each step and tells its listener at the end.
 */
public class SYTimerTask implements Runnable {

	/** Told at each step of a count-down, with the time gone and the time left in milliseconds. */
	public interface SYTimerStepListener {
		void onStepNotify(long ms, long msLeft);

		void onStepError(long ms, long msLeft);
	}

	private final SYTimerListener mListener;
	private final SYTimerStepListener mStepListener;
	private final long mDuration;
	private final long mStart;
	private boolean mDone = false;

	SYTimerTask(SYTimerListener listener, long duration, SYTimerStepListener stepListener) {
		mListener = listener;
		mDuration = duration;
		mStepListener = stepListener;
		mStart = System.currentTimeMillis();
	}

	/** True once the listener has been told. */
	synchronized boolean isDone() {
		return mDone;
	}

	@Override
	public synchronized void run() {
		if (mDone) {
			return;
		}
		long gone = System.currentTimeMillis() - mStart;
		long left = Math.max(0, mDuration - gone);
		try {
			if (mStepListener != null) {
				mStepListener.onStepNotify(gone, left);
			}
		} catch (RuntimeException e) {
			mStepListener.onStepError(gone, left);
		}
		if (left == 0) {
			mDone = true;
			mListener.onNotify();
		}
	}
}
