package com.eltevel.detail.vo;

import java.io.Serializable;
import java.util.ArrayList;

/** A page of a video's comments, newest first. */
public class CommentsInfo implements Serializable {
	public int total;
	public ArrayList<Comment> comments = new ArrayList<Comment>();

	public static class Comment implements Serializable {
		public String id;
		public String userId;
		public String userName;
		public String content;
		public long time;
	}
}
