package com.youku.vo;

import java.util.ArrayList;

/** A module of a channel's selection and its videos. */
public class SelectedDetailBean {
	public ArrayList<SelectedListBean.Data> module_inf;
	public Results results;

	public static class Results {
		public ArrayList<Data> videos;
	}

	/** A video of the module and where a click on it leads. */
	public static class Data {
		public String title;
		public String img;
		public SkipInfo skip_inf;
	}
}
