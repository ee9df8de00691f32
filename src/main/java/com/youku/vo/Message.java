package com.youku.vo;

import java.io.Serializable;

/** The last message of a conversation between two users. */
public class Message implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userId;
	public String user2Id;
	public String nickname;
	public String content;
	public String time;
}
