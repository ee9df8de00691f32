package com.youku.vo;

import java.util.ArrayList;

/** The words suggested for what is being typed in the search box. */
public class DropWordResult {
	public ArrayList<SearchSuggestWord> results;
}
