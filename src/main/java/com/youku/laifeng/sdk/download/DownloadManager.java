package com.youku.laifeng.sdk.download;

import android.os.Handler;
import android.os.Looper;

import com.youku.config.ServerSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads files one at a time on its own thread, the most urgent request first, and reports to
 * each request's listener on the main thread.
 */
public class DownloadManager {

	/** The server answered with an error or couldn't be reached. */
	public static final int ERROR_DOWNLOAD_FAILED = 1004;

	private final PriorityBlockingQueue<DownloadRequest> mQueue = new PriorityBlockingQueue<DownloadRequest>();
	private final Set<DownloadRequest> mCurrent = new HashSet<DownloadRequest>();
	private final AtomicInteger mSequence = new AtomicInteger();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public DownloadManager() {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						download(mQueue.take());
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "lf-download");
		worker.setDaemon(true);
		worker.start();
	}

	/** Queues the request; its id. */
	public int add(DownloadRequest request) {
		request.setDownloadId(mSequence.incrementAndGet());
		synchronized (mCurrent) {
			mCurrent.add(request);
		}
		mQueue.add(request);
		return request.getDownloadId();
	}

	public void cancelAll() {
		synchronized (mCurrent) {
			for (DownloadRequest request : mCurrent) {
				request.cancel();
			}
			mCurrent.clear();
		}
		mQueue.clear();
	}

	public int getCurrentQueueSize() {
		synchronized (mCurrent) {
			return mCurrent.size();
		}
	}

	public Set<DownloadRequest> getCurrentQueue() {
		synchronized (mCurrent) {
			return new HashSet<DownloadRequest>(mCurrent);
		}
	}

	private void download(DownloadRequest request) {
		while (!request.isCancelled()) {
			try {
				fetch(request);
				finish(request);
				if (!request.isCancelled()) {
					report(request, 0, null, 0, 0, 100);
				}
				return;
			} catch (IOException e) {
				if (!request.getRetryPolicy().retry()) {
					finish(request);
					report(request, ERROR_DOWNLOAD_FAILED, e.getMessage(), 0, 0, 0);
					return;
				}
			}
		}
	}

	private void fetch(DownloadRequest request) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(ServerSetting.url(request.getUri().toString())).openConnection();
		connection.setConnectTimeout(request.getRetryPolicy().getCurrentTimeout());
		connection.setReadTimeout(request.getRetryPolicy().getCurrentTimeout());
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			long total = connection.getContentLength();
			File target = new File(request.getDestinationURI().getPath());
			target.getParentFile().mkdirs();
			long done = 0;
			int lastProgress = -1;
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) > 0 && !request.isCancelled()) {
					out.write(buffer, 0, read);
					done += read;
					int progress = total > 0 ? (int) (done * 100 / total) : 0;
					if (progress != lastProgress) {
						lastProgress = progress;
						report(request, -1, null, total, done, progress);
					}
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	private void finish(DownloadRequest request) {
		synchronized (mCurrent) {
			mCurrent.remove(request);
		}
	}

	/** errorCode -1: progress, 0: done, else failed. */
	private void report(final DownloadRequest request, final int errorCode, final String message, final long total,
			final long done, final int progress) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				DownloadStatusListener listener = request.getDownloadListener();
				if (listener == null || request.isCancelled()) {
					return;
				}
				if (errorCode == -1) {
					listener.onProgress(request.getDownloadId(), total, done, progress);
				} else if (errorCode == 0) {
					listener.onDownloadComplete(request.getDownloadId());
				} else {
					listener.onDownloadFailed(request.getDownloadId(), errorCode, message);
				}
			}
		});
	}
}
