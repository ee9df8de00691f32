package com.youku.player.module;

/** A play-history entry: where the user stopped in a video. */
public class VideoHistoryInfo {
	public String vid;
	public String title;
	public String showid;
	public int duration;
	public int playTime;
	public long lastPlayTime;
	public int isStage;
	public int stage;
}
