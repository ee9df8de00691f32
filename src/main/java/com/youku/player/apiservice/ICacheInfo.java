package com.youku.player.apiservice;

import com.youku.player.module.VideoCacheInfo;

/** The app's downloads, as the player asks for them to play a cached video. */
public interface ICacheInfo {
	VideoCacheInfo getNextDownloadInfo(String vid);

	VideoCacheInfo getDownloadInfo(String videoID);

	VideoCacheInfo getDownloadInfo(String showID, int videoSeq);

	boolean isDownloadFinished(String vid);

	void makeDownloadInfoFile(VideoCacheInfo videoCacheInfo);

	void startCache(String url, String savePath, String format, int point, IStartCacheCallBack callBack);

	void startCache(String[] url, String[] savePath, String format, int point, IStartCacheCallBack callBack);

	void afresh();
}
