/*
 * Hot search response: popular games and popular keywords, both empty until filled.
 */
package com.youku.gamecenter.data;

import java.util.ArrayList;
import java.util.List;

public class HotSearchGameInfo implements IResponseable {
	public List<GameInfo> hot_games = new ArrayList<GameInfo>(0);
	public List<SearchKeywordsInfo> hot_words = new ArrayList<SearchKeywordsInfo>(0);
}
