/*
 * Models one server-supplied home page card and adapts it to IGameHomeCardAble. Type, tag and
 * title come straight from card_type, id and name, and display_num decides how many games are
 * shown.
 */
package com.youku.gamecenter.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页box数据
 */
public class HomePageBoxInfo implements IGameHomeCardAble {

    public int display_num;

    public int card_type;

    public String card_image;

    public String h5_url;

    public String name;

    public int operation_type;

    public String id;

    public List<GameInfo> list = new ArrayList<GameInfo>();

    public String categoryId;

    public GameH5ActivitiesInfo h5ActivitiesInfo;

    @Override
    public boolean hasMore() {
        return true;
    }

    @Override
    public int getType() {
        return card_type;
    }

    @Override
    public List<GameInfo> getAllItems() {
        return list;
    }

    @Override
    public List<GameInfo> getShowItems() {
        // When display_num is nonzero, this returns the live list itself, so edits to the result
        // change the card. Otherwise it builds a new list of at most the first three games. For
        // example, five games with display_num 0 give three, and with display_num 2 give all five.
        List<GameInfo> list = new ArrayList<GameInfo>();
        if (isShowRow2()) {
            list = this.list;
        } else {
            if (this.list.size() > 0) {
                list.add(this.list.get(0));
            }
            if (this.list.size() > 1) {
                list.add(this.list.get(1));
            }
            if (this.list.size() > 2) {
                list.add(this.list.get(2));
            }
        }
        return list;
    }

    public boolean isShowRow2() {
        return display_num != 0;
    }

    @Override
    public String getCardTag() {
        return id;
    }

    @Override
    public GameInfo getFirstGameInfo() {
        // Returns null when the list is null or empty.
        GameInfo mGInfo = null;
        if (list != null && list.size() != 0) {
            mGInfo = list.get(0);
        }
        return mGInfo;
    }

    @Override
    public String getCardTitle() {
        return name;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
