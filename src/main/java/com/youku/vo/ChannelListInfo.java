package com.youku.vo;

/** A channel of the channel list. */
public class ChannelListInfo {
	public String channel_id;
	public String channel_title;
}
