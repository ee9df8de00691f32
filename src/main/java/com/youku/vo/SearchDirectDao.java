package com.youku.vo;

import java.util.ArrayList;

/** The shows and people found for a search word; stats 404 means none. */
public class SearchDirectDao {
	public int stats;
	public String correction;
	public ArrayList<SearchDirectDaoShowItem> results;
	/** why nothing could be shown, for the screen */
	private String reason;

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
