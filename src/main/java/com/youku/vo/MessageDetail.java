package com.youku.vo;

import java.util.ArrayList;

/** The messages of a conversation, newest last, and whether newer ones follow. */
public class MessageDetail {
	public ArrayList<MessageItem> results;
	public boolean hasNext;

	public static class MessageItem {
		public String id;
		public String senderId;
		public String receiverId;
		public String content;
		public String time;
	}
}
