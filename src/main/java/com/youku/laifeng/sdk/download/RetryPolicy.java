package com.youku.laifeng.sdk.download;

/**
 * How long a download waits for the server, and how often a failed one is tried again.
 */
public interface RetryPolicy {

	int getCurrentTimeout();

	int getCurrentRetryCount();

	/** Counts a failure; false when no try is left. */
	boolean retry();
}
