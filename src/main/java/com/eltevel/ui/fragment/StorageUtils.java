package com.eltevel.ui.fragment;

import android.os.Environment;

import java.io.File;

/** The storage that the cache screen's bar shows: the device's own, or the external card. */
public class StorageUtils {

	/** One storage root; getProgress reads its size and free space now. */
	public static class StoragePath {
		private final File mRoot;

		StoragePath(File root) {
			mRoot = root;
		}

		public ProgressInfo getProgress() {
			ProgressInfo info = new ProgressInfo();
			info.total = mRoot == null ? 0 : mRoot.getTotalSpace();
			info.free = String.valueOf(mRoot == null ? 0 : mRoot.getFreeSpace());
			return info;
		}
	}

	public static StoragePath getInternalProgressPath() {
		return new StoragePath(Environment.getDataDirectory());
	}

	public static StoragePath getExternalProgressPath() {
		return new StoragePath(Environment.getExternalStorageDirectory());
	}
}
