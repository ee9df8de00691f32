package com.youku.vo;

/** Whether the user subscribes to anything ("1"), with the pictures of three subscriptions. */
public class SubscribeStatusBean {
	public String status;
	public String isSubscribed;
	public String subscribe_item_one;
	public String subscribe_item_two;
	public String subscribe_item_three;
}
