package com.youku.laifeng.sdk.download;

import android.net.Uri;

/**
 * One file to download: where from, where to, how urgent, and who hears of it.
 */
public class DownloadRequest implements Comparable<DownloadRequest> {

	public enum Priority {
		LOW, NORMAL, HIGH
	}

	private final Uri mUri;
	private Uri mDestinationUri;
	private Priority mPriority = Priority.NORMAL;
	private RetryPolicy mRetryPolicy = new DefaultRetryPolicy();
	private volatile DownloadStatusListener mListener;
	private int mDownloadId;
	private volatile boolean mCancelled = false;

	public DownloadRequest(Uri uri) {
		mUri = uri;
	}

	public DownloadRequest setDestinationURI(Uri destinationUri) {
		mDestinationUri = destinationUri;
		return this;
	}

	public DownloadRequest setPriority(Priority priority) {
		mPriority = priority;
		return this;
	}

	public DownloadRequest setRetryPolicy(RetryPolicy retryPolicy) {
		mRetryPolicy = retryPolicy;
		return this;
	}

	public DownloadRequest setDownloadListener(DownloadStatusListener listener) {
		mListener = listener;
		return this;
	}

	public int getDownloadId() {
		return mDownloadId;
	}

	void setDownloadId(int downloadId) {
		mDownloadId = downloadId;
	}

	Uri getUri() {
		return mUri;
	}

	Uri getDestinationURI() {
		return mDestinationUri;
	}

	Priority getPriority() {
		return mPriority;
	}

	RetryPolicy getRetryPolicy() {
		return mRetryPolicy;
	}

	DownloadStatusListener getDownloadListener() {
		return mListener;
	}

	void cancel() {
		mCancelled = true;
	}

	boolean isCancelled() {
		return mCancelled;
	}

	/** Higher priority first, then the earlier request. */
	@Override
	public int compareTo(DownloadRequest other) {
		if (mPriority != other.mPriority) {
			return other.mPriority.ordinal() - mPriority.ordinal();
		}
		return mDownloadId - other.mDownloadId;
	}
}
