package com.eltevel.upload;

/** Told by an UploadInfo when its status or its sent bytes change. */
public interface UploadListener {
	void onStatusChange(int newStatus);

	void onProgressChange(int newProgress);
}
