package com.youku.vo;

import java.util.ArrayList;

/** The videos found for a search word, with the sorts and filters the server offers. */
public class SearchUgcDao {
	public WirelessSearchResult wirelessSearchResult;

	public static class WirelessSearchResult {
		public String total;
		public ArrayList<TudouUGC> items;
		public ArrayList<UGCSort> sort;
		public ArrayList<UGCFilter> filter;
	}

	/** The number in the text, 0 when it is none. */
	public int getInt(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
