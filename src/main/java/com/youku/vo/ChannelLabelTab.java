package com.youku.vo;

import java.io.Serializable;

/** A label at the top of a channel, which filters its videos. */
public class ChannelLabelTab implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
}
