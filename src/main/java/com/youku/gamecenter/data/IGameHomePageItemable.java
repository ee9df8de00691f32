/*
 * Same card methods and type codes 0 to 4 as IGameHomeCardAble, but without getCardTag and the two
 * H5 types. The shared codes have equal values.
 */
package com.youku.gamecenter.data;

import java.util.List;

public interface IGameHomePageItemable {
    public static final int ITEM_TYPE_CARD_TITLE = 0;
    public static final int ITEM_TYPE_CARD_POSTER = 1;
    public static final int ITEM_TYPE_BANNER = 2;
    public static final int ITEM_TYPE_RECOM = 3;
    public static final int ITEM_TYPE_MYGAME = 4;
    public boolean hasMore();
    public int getType();
    public List<GameInfo> getAllItems();
    public List<GameInfo> getShowItems();
    public GameInfo getFirstGameInfo();
    public String getCardTitle();
    public int getItemCount();
}
