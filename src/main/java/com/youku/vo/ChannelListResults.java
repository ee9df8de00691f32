package com.youku.vo;

import java.util.ArrayList;

/** The channels of the channel list. */
public class ChannelListResults {
	public ArrayList<ChannelItem> channels;
}
