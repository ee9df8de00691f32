package com.youku.vo;

/** A video of a channel's filtered list: an album (aid) or a single video (iid). */
public class ChannelFilterVideo {
	public String iid;
	public int aid;
	public String title;
	public String sub_title;
}
