package com.youku.player.module;

/** A downloaded video, as the player plays it from local storage. */
public class VideoCacheInfo {
	public String title;
	public String videoid;
	public int format;
	public String language;
	public int playTime;
	public int quality;
	public long lastPlayTime;
	public String showid;
	public String showname;
	public String registerNum;
	public String licenseNum;
	public int show_videoseq;
	public int seconds;
	public double progress;
	public long lastUpdateTime;
	public int segCount;
	public int segId;
	public String segUrl;
	public long[] segsSize = new long[0];
	public String[] segsUrl = new String[0];
	public int[] segsSeconds = new int[0];
	public String savePath;
	public String picUrl;
	public String episodemode;
	public String mMediaType;
	public boolean isVerticalVideo;
}
