package com.youku.vo;

import java.io.Serializable;

/** A sub tab of a channel. */
public class ChannelTab implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
}
