package com.youku.vo;

import java.util.ArrayList;

/** The modules (themes) of a channel's selection. */
public class SelectedListBean {
	public ArrayList<Data> modules_inf;

	public static class Data {
		public String channel_id;
		public String module_id;
		public String title;
		public String sub_title;
		public String module_cover_image;
	}
}
