package com.youku.vo;

/** A filter of the found videos: its label and the value sent back in the filter. */
public class UGCFilter {
	public String title;
	public String value;
}
