package org.ixvatro.download;

import java.net.URL;

/**
 * Makes the downloads of creatives.
 */
public class DownloadManager {

	private static DownloadManager sInstance;

	private int mConnectionNumOfPerDownload = 1;

	public static synchronized DownloadManager getInstance() {
		if (sInstance == null) {
			sInstance = new DownloadManager();
		}
		return sInstance;
	}

	/**
	 * A new download, paused until resumed, of url into dir/fileName.
	 */
	public synchronized Downloader createDownload(URL url, String dir, String fileName, boolean isVideoClip) {
		return new Downloader(url, dir, fileName, isVideoClip);
	}

	/**
	 * Each download uses one connection; the number is kept for the callers that set it.
	 */
	public void setConnectionNumOfPerDownload(int num) {
		mConnectionNumOfPerDownload = num;
	}
}
