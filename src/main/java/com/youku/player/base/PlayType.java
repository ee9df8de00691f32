package com.youku.player.base;

/** Where a video is played from. */
public enum PlayType {
	ONLINE, LOCAL_DOWNLOAD, LOCAL_USER_FILE
}
