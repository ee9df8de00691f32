package com.youku.player.apiservice;

/** The comment overlay (danmaku) running with the video. */
public interface IDanmakuManager {
	void seekToDanmaku(int position);

	void resetAndReleaseDanmakuInfo();
}
