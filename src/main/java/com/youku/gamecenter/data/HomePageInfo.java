/*
 * Collects one home page response: tabs, boxes, slides and editor recommendations, each starting
 * as an empty list, plus two counters starting at zero.
 */
package com.youku.gamecenter.data;

import java.util.ArrayList;
import java.util.List;

public class HomePageInfo implements IResponseable {

    public List<TabInfo> tabs = new ArrayList<TabInfo>(0);
    public List<HomePageBoxInfo> boxes = new ArrayList<HomePageBoxInfo>(0);
    public List<GameInfo> slides = new ArrayList<GameInfo>(0);
    public List<HomePageRecomInfo> editor_recs = new ArrayList<HomePageRecomInfo>(0);
    public int page_count = 0;
    public int homePageIndex = 0;

}
