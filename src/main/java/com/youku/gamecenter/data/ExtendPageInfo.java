/*
 * Holds a paged game listing: page count, pz and pg values, sort type, and game and slide lists
 * that start empty.
 */
package com.youku.gamecenter.data;

import java.util.ArrayList;
import java.util.List;

public class ExtendPageInfo implements IResponseable {
    public int page_count;
    public int pz;
    public String pg;
    public String sort_type;
    public List<GameInfo> games = new ArrayList<GameInfo>(0);
    public List<GameInfo> slides = new ArrayList<GameInfo>(0);
}
