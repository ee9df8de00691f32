package org.ixvatro.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Observable;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Downloads one URL into a file, on its own thread. A paused download keeps what it has and goes
 * on from there (HTTP Range) when resumed. Observers are told of every change of progress or state.
 */
public class Downloader extends Observable implements Runnable {

	public static final int DOWNLOADING = 0;
	public static final int PAUSED = 1;
	public static final int COMPLETED = 2;
	public static final int CANCELLED = 3;
	public static final int ERROR = 4;

	private static final int BUFFER_SIZE = 8192;

	private final URL mURL;
	private final File mFile;
	private final boolean mVideoClip;
	private volatile int mState = PAUSED;
	private volatile long mSize = -1;
	private volatile long mDownloaded;
	private volatile Thread mThread;
	private final ReentrantLock mRunLock = new ReentrantLock();

	public Downloader(URL url, String dir, String fileName, boolean isVideoClip) {
		mURL = url;
		mFile = new File(dir, fileName);
		mVideoClip = isVideoClip;
	}

	public URL getURL() {
		return mURL;
	}

	public boolean isVideoClip() {
		return mVideoClip;
	}

	/**
	 * Percent of the file downloaded, 0 to 100.
	 */
	public float getProgress() {
		if (mState == COMPLETED) {
			return 100;
		}
		return mSize <= 0 ? 0 : (float) mDownloaded / mSize * 100;
	}

	public int getState() {
		return mState;
	}

	public void pause() {
		if (mState == DOWNLOADING) {
			setState(PAUSED);
		}
	}

	public void resume() {
		if (mState == PAUSED || mState == ERROR) {
			setState(DOWNLOADING);
			Thread thread = new Thread(this);
			mThread = thread;
			thread.start();
		}
	}

	public void cancel() {
		if (mState == DOWNLOADING || mState == PAUSED) {
			setState(CANCELLED);
		}
	}

	private void setState(int state) {
		mState = state;
		changed();
	}

	private void changed() {
		setChanged();
		notifyObservers();
	}

	@Override
	public void run() {
		mRunLock.lock();
		HttpURLConnection connection = null;
		RandomAccessFile file = null;
		InputStream in = null;
		try {
			File dir = mFile.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			mDownloaded = mFile.exists() ? mFile.length() : 0;
			connection = (HttpURLConnection) mURL.openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (mDownloaded > 0) {
				connection.setRequestProperty("Range", "bytes=" + mDownloaded + "-");
			}
			int code = connection.getResponseCode();
			if (code == 416 && mDownloaded > 0) {
				// the file was already whole
				mSize = mDownloaded;
				setState(COMPLETED);
				return;
			}
			if (code / 100 != 2) {
				setState(ERROR);
				return;
			}
			if (code != HttpURLConnection.HTTP_PARTIAL) {
				mDownloaded = 0;
			}
			long length = connection.getContentLength();
			mSize = length < 0 ? -1 : mDownloaded + length;
			file = new RandomAccessFile(mFile, "rw");
			file.setLength(mDownloaded);
			file.seek(mDownloaded);
			in = connection.getInputStream();
			byte[] buffer = new byte[BUFFER_SIZE];
			int n;
			while (mState == DOWNLOADING && mThread == Thread.currentThread() && (n = in.read(buffer)) > 0) {
				file.write(buffer, 0, n);
				mDownloaded += n;
				changed();
			}
			if (mState == DOWNLOADING && mThread == Thread.currentThread()) {
				mSize = mDownloaded;
				setState(COMPLETED);
			} else if (mState == CANCELLED) {
				file.close();
				file = null;
				mFile.delete();
			}
		} catch (IOException e) {
			setState(ERROR);
		} finally {
			try {
				if (file != null) {
					file.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				// nothing more to do
			}
			if (connection != null) {
				connection.disconnect();
			}
			mRunLock.unlock();
		}
	}
}
