package com.youku.vo;

/** A favourite video kept on the device. */
public class FavouriteVideo {
	public String itemCode;
	public String title;
	public String picUrl_16_9;
	public int totalTime;
}
