package com.youku.player.apiservice;

import com.youku.player.module.VideoHistoryInfo;
import com.youku.player.module.VideoUrlInfo;

/** Play history kept by the app: written when a video is released, read for the resume point. */
public interface IVideoHistoryInfo {
	void addReleaseHistory(VideoUrlInfo videoUrlInfo);

	void addIntervalHistory(VideoUrlInfo videoUrlInfo);

	VideoHistoryInfo getVideoHistoryInfo(String videoId);
}
