package com.youku.vo;

import java.util.ArrayList;

/** The podcasts (users) and channels that the user follows, one page of them. */
public class Podcast {

	public Users data = new Users();

	public class Users {
		public int total;
		public int page;
		public ArrayList<Subs> subs = new ArrayList<Subs>();

		/** One followed podcast (type 2) or channel (type 1). */
		public class Subs {
			public int id;
			public String uname;
			public String unic;
			public String upic;
			public String smallPic;
			public int uploadcount;
			public boolean isVuser;
			public int type;
			public String title;
			public String updateTime_str;
			public String updateInfo;
		}
	}
}
