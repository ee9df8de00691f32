/*
 * Local "my games" card with a fixed type, ITEM_TYPE_MYGAME, and a fixed title; it shows every
 * game in its list.
 */
package com.youku.gamecenter.data;

import java.util.ArrayList;
import java.util.List;

public class HomePageBoxLocalInfo implements IGameHomeCardAble {

    public String card_title;
    public List<GameInfo> list = new ArrayList<GameInfo>();

    @Override
    public boolean hasMore() {
        return true;
    }

    @Override
    public int getType() {
        return ITEM_TYPE_MYGAME;
    }

    @Override
    public List<GameInfo> getAllItems() {
        return list;
    }

    @Override
    public List<GameInfo> getShowItems() {
        return list;
    }

    @Override
    public String getCardTag() {
        // The tag is "0" for a null or empty list. Otherwise it is Integer.MAX_VALUE divided by
        // the count; for example, four games give "536870911". It depends only on how many games
        // there are, not on which ones.
        String tag = "0";
        if (list != null && list.size() != 0) {
            tag = String.valueOf(Integer.MAX_VALUE / (list.size()));
        }
        return tag;
    }

    @Override
    public GameInfo getFirstGameInfo() {
        GameInfo mGInfo = null;
        if (list != null && list.size() != 0) {
            mGInfo = list.get(0);
        }
        return mGInfo;
    }

    @Override
    public String getCardTitle() {
        return "我的游戏";
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
