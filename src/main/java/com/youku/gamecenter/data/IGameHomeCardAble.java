/*
 * Defines what every home page card exposes, so cards of any kind can be shown through the same
 * calls. It also defines type codes 0 to 6 to compare with getType.
 */
package com.youku.gamecenter.data;

import java.util.List;

public interface IGameHomeCardAble {
    public static final int ITEM_TYPE_CARD_TITLE = 0;
    public static final int ITEM_TYPE_CARD_POSTER = 1;
    public static final int ITEM_TYPE_BANNER = 2;
    public static final int ITEM_TYPE_RECOM = 3;
    public static final int ITEM_TYPE_MYGAME = 4;
    public static final int ITEM_TYPE_H5_SUBJECT = 5;
    public static final int ITEM_TYPE_H5_ACTIVITIES = 6;
    public boolean hasMore();
    public int getType();
    public List<GameInfo> getAllItems();
    public List<GameInfo> getShowItems();
    public String getCardTag();
    public GameInfo getFirstGameInfo();
    public String getCardTitle();
    public int getItemCount();
}
