package com.youku.vo;

/** A searched word kept in the search history. */
public class SearchOfHistory {
	public String word;
	public int type;
}
