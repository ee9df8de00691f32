/*
 * Acts both as one search keyword (word, count and id) and as a container for more keywords added
 * through add. getAllKeyWords returns that list live.
 */
package com.youku.gamecenter.data;

import java.util.ArrayList;
import java.util.List;

public class SearchKeywordsInfo implements IResponseable {
	public String word;
	public int count;
	public int id;
	private List<SearchKeywordsInfo> allInfos = new ArrayList<SearchKeywordsInfo>();

	public void add(SearchKeywordsInfo mSearchKeywordsInfo) {
		this.allInfos.add(mSearchKeywordsInfo);
	}

	public List<SearchKeywordsInfo> getAllKeyWords() {
		return allInfos;
	}
}
