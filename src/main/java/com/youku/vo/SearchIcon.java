package com.youku.vo;

import java.util.ArrayList;

/** The corner icons of search results, by their border id. */
public class SearchIcon {
	public ArrayList<IconResults> results;

	public static class IconResults {
		public String borderid;
		public String icon;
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
