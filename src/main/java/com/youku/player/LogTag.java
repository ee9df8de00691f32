package com.youku.player;

/** Log tags of the player. */
public class LogTag {
	public static final String TAG_PREFIX = "YoukuPlayer_";
	public static final String TAG_PLAYER = TAG_PREFIX + "Player";
	public static final String TAG_STATISTIC = TAG_PREFIX + "Statistic";
}
