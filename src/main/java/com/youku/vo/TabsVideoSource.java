package com.youku.vo;

/** Where a found show's video plays: the album here, or a web address (play_mode). */
public class TabsVideoSource {
	public String aid;
	public String url;
	public String play_mode;
}
