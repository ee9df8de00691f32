package com.youku.vo;

/** A favourite playlist kept on the device, with its first video. */
public class FavouritePlaylist {
	public String lcode;
	public String title;
	public String coverPicUrl;
	public String itemsCount;
	public String playTimes;
	public String updateDate;
	public FirstItem firstItem;

	public class FirstItem {
		public String icode;
		public String title;
	}
}
