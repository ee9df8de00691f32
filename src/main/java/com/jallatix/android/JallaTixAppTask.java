/*
 * Sends a Track_App_Action at most once every 24 hours, keeping the last send time as
 * app_track_time in a JSON file named cfg.dat. The file is under external storage when it is
 * mounted, and under the package cache dir otherwise. Only a run that obtains the exclusive file
 * lock reads, updates and sends. That lock stays held until the pushed action's finish or error
 * callback calls closeAccessFile, or it is released at once when no send is due.
 */
package com.jallatix.android;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

import org.json.JSONObject;

class JallaTixAppTask extends JallaTixTask {

	private FileLock mFileLock;

	private RandomAccessFile mRandomAccessFile;

	private File mConfigFile;

	private JSONObject mConfig = new JSONObject();

	/**
	 * 24 × 3600 × 1000 = 86,400,000 ms.
	 */
	private static final long SEND_INTERVAL_TIME = 24 * 3600 * 1000L;

	private void closeAccessFile() {
		if (mFileLock != null) {
			try {
				mFileLock.release();
			} catch (IOException e) {
			}
		}
		if (mRandomAccessFile != null) {
			try {
				mRandomAccessFile.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	public void run() {
		// Stays -1 when the file is empty or has no timestamp. With the lock held, now − (−1) is
		// always at least the interval, so a first run sends.
		long appTrackTime = -1;
		if (JallaTixAppInfo.appContext == null) {
			return;
		}

		boolean isLocked = false;
		if ("mounted".equals(Environment.getExternalStorageState())) {
			mConfigFile = new File(Environment.getExternalStorageDirectory() + "/"
					+ "JallaTix" + "/"
					+ "Cache", "cfg.dat");
		} else {
			mConfigFile = new File(JallaTixAppInfo.packageCacheDir + "/"
					+ "Cache", "cfg.dat");
		}

		if (!mConfigFile.getParentFile().exists()) {
			mConfigFile.getParentFile().mkdirs();
		}

		try {
			// Mode rws creates the file if it is missing, and writes content and metadata
			// synchronously.
			mRandomAccessFile = new RandomAccessFile(mConfigFile, "rws");
			// tryLock returns null when another process holds the lock, so that run neither reads
			// nor sends.
			mFileLock = mRandomAccessFile.getChannel().tryLock();
			if (mFileLock != null) {
				isLocked = true;
				String info = JallaTixFileUtility.readStringFromFile(mConfigFile);
				if (!TextUtils.isEmpty(info)) {
					mConfig = new JSONObject(info);
					appTrackTime = mConfig.optLong("app_track_time", -1);
				}
			}
		} catch (Exception e) {
			JallaTixLog.e(getClass(), "" + e.getMessage());
		}

		if (isLocked && (System.currentTimeMillis() - appTrackTime >= SEND_INTERVAL_TIME)) {

			try {
				// The timestamp is saved before the action is pushed, so a failed action still
				// waits a full day before the next attempt.
				mConfig.put("app_track_time",
						System.currentTimeMillis());
				JallaTixFileUtility.writeStringToFile(mConfigFile, mConfig.toString());
			} catch (Exception e) {
				JallaTixLog.e(getClass(), "" + e.getMessage());
			}

			JallaTixAction action = new JallaTixAction();
			action.callback = new IJallaTixActionCallback() {

				@Override
				public void onJallaTixActionFinish(JallaTixAction action) {
					closeAccessFile();
				}

				@Override
				public void onJallaTixActionError(JallaTixAction action) {
					closeAccessFile();
				}
			};

			JallaTixTrackModule.getInstance().pushJallaTixAction(
					JallaTixCode.Track_App_Action, action);
		} else {

			closeAccessFile();
		}
	}
}
