package com.eltevel.service.download;

/** Told when the video data of a new task can't be had. */
public interface IVideoDownloadCallBack {
	void onFailed();
}
