/*
 * Holds one page of a game list response: tag games and promotions as public lists, paging values
 * behind getters and setters, and ranked games in a private list filled through AddRankGames or
 * addToGameRankInfos. getGameRankInfos and getGameList both return that same live list, so a
 * change made through one is visible through the other. clear() empties it for every caller that
 * holds it.
 */
package com.youku.gamecenter.data;

import java.util.ArrayList;
import java.util.List;

public class GameListInfo implements IResponseable {

    public List<GameInfo> tag_games = new ArrayList<GameInfo>(4);
    public String tag_name;
    public String tag_id;
    public String sort_type;
    public String request_id;
    public List<GameInfo> promotion_apps = new ArrayList<GameInfo>();
    private String pg;
    private int pz;
    private int page_count;
    private List<GameInfo> allRankGames = new ArrayList<GameInfo>();

    public void AddRankGames(GameInfo mGameInfo) {
        allRankGames.add(mGameInfo);
    }

    public void addToGameRankInfos(List<GameInfo> mAllGameRankInfos) {
        allRankGames.addAll(mAllGameRankInfos);
    }

    /**
     * The Type argument is ignored; every value returns the same list.
     */
    public List<GameInfo> getGameRankInfos(int Type) {
        return allRankGames;
    }

    public String getPage() {
        return pg;
    }

    public void setPage(String page) {
        this.pg = page;
    }

    public int getPageSize() {
        return pz;
    }

    public void setPageSize(int pageSize) {
        this.pz = pageSize;
    }

    public void setPageCount(int mPageCount) {
        page_count = mPageCount;
    }

    public int getPageCount() {
        return page_count;
    }

    public List<GameInfo> getGameList() {
        return allRankGames;
    }

    /**
     * 清除所有数据
     */
    public void clear() {
        if (allRankGames != null) {
            allRankGames.clear();
        }
    }

    public boolean hasTagCard() {
        return tag_games != null && tag_games.size() != 0;
    }

    public List<GameInfo> getPromotion_apps() {
        return promotion_apps;
    }

}
