/*
 * Home page pop-up response: an id plus items, each with an image, H5 link, operation type,
 * recommendation words and game.
 */
package com.youku.gamecenter.data;

import java.util.ArrayList;
import java.util.List;

public class HomePageDialogInfo implements IResponseable {
    public String id;
    public List<HomePageDialogItemInfo> list = new ArrayList<HomePageDialogInfo.HomePageDialogItemInfo>();
    /**
     * Static nested, so items are built without an outer instance.
     */
    public static class HomePageDialogItemInfo {
        public String h5_url;
        public String image;
        public int op_type;
        public String rec_words;
        public GameInfo game;
    }
}
