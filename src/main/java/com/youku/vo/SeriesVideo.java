package com.youku.vo;

/** An episode as the cache list shows it. */
public class SeriesVideo {
	public String videoid;
	public String title;
	public String nickname;
	public float duration;
	public int limit;
	public boolean changeBgToDownloaded;
}
