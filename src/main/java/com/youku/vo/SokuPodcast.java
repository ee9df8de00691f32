package com.youku.vo;

import java.util.ArrayList;

/** The podcasts (users) found for a search word. */
public class SokuPodcast {
	public ArrayList<User> items;

	public static class User {
		public int userId;
		public String nickname;
		public String userpicurl;
		public int uploadCount;
		public boolean isVuser;
		/** the time of the user's last upload */
		public String lut;
		public boolean isShowAttention = true;
		public boolean isCancelAttention;
	}
}
