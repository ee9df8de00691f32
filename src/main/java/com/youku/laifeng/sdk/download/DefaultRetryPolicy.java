package com.youku.laifeng.sdk.download;

/**
 * Waits 5 seconds and tries once more, waiting twice as long.
 */
public class DefaultRetryPolicy implements RetryPolicy {

	private int mCurrentTimeout;
	private int mCurrentRetryCount = 0;
	private final int mMaxRetries;
	private final float mBackoffMultiplier;

	public DefaultRetryPolicy() {
		this(5000, 1, 1f);
	}

	public DefaultRetryPolicy(int initialTimeout, int maxRetries, float backoffMultiplier) {
		mCurrentTimeout = initialTimeout;
		mMaxRetries = maxRetries;
		mBackoffMultiplier = backoffMultiplier;
	}

	@Override
	public int getCurrentTimeout() {
		return mCurrentTimeout;
	}

	@Override
	public int getCurrentRetryCount() {
		return mCurrentRetryCount;
	}

	@Override
	public boolean retry() {
		mCurrentRetryCount++;
		mCurrentTimeout += (int) (mCurrentTimeout * mBackoffMultiplier);
		return mCurrentRetryCount <= mMaxRetries;
	}
}
