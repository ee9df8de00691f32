package com.youku.vo;

/** A way to sort the found videos: its label and the value sent back as the order. */
public class UGCSort {
	public String title;
	public String value;
}
