package com.youku.vo;

import java.util.ArrayList;

/**
 * The answer to a profile update: one entry per changed part (nick name, about me, picture),
 * each saying whether it was taken and, for the picture, where to upload it.
 */
public class UserIntroductionData {
	public ArrayList<Data> data;

	public static class Data {
		public Result nick_name;
		public Result about_myself;
		public PicUpdate pic_update;
	}

	/** "success", or the code of why not. */
	public static class Result {
		public String result;
		public String code;
	}

	public static class PicUpdate {
		public String token;
		public String upload_url;
	}
}
