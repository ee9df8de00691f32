package com.youku.vo;

/** A suggested word; aid names the show that it leads to. */
public class SearchSuggestWord {
	public String name;
	public String aid;
}
