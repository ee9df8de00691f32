/*
 * Models a channel page as modules, each holding a units wrapper whose list of unit items carries
 * content items, plus category entrances and a sub-channel title and type. The three methods walk
 * this tree in the same order, module by module and unit by unit. A unit qualifies only when it is
 * non-null with a non-empty contents list. getValidSize and getValidItem work over the qualifying
 * units whose layout is not "slider_images", so a list view can take the size and then fetch each
 * position, while getSlidesUnitItemInfo returns the first qualifying unit with that layout.
 */
package com.youku.gamecenter.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameChannelInfo implements Serializable, IResponseable {

    private static final long serialVersionUID = 6265858202211501833L;

    public List<ModuleItemInfo> modules = new ArrayList<ModuleItemInfo>();// 每模块信息

    public List<EntranceInfo> game_entrances = new ArrayList<EntranceInfo>();// 游戏分类信息

    public String sub_channel_title;

    public String sub_channel_type;

    public static class EntranceInfo {
        public String title;

        public String link_to;

        /**
         * Shared instance with null title and link; it is public and mutable, so a change to it is
         * seen by every user.
         */
        public static EntranceInfo emptryEntrance = new EntranceInfo();
        static {
            emptryEntrance.title = null;
            emptryEntrance.link_to = null;
        }

    }

    public static class ModuleItemInfo {
        public int module_id;

        public int is_phone_use_only_one_unit;

        public String sub_channel_id_for_link;

        public String title;

        public UnitsInfo units;

    }

    public static class UnitsInfo {
        public ArrayList<UnitItemInfo> units = new ArrayList<UnitItemInfo>();// 每个单元信息

        public UnitsInfo() {
        }

    }

    public static class UnitItemInfo {
        public int module_id;
        public int position;
        public int bannerIndex;
        public String title;
        public String layout;
        public ArrayList<ContentItemInfo> contents = new ArrayList<ContentItemInfo>();

        public boolean showEntrances;
        
        public boolean isShowUnitBar;

    }

    public static class ContentItemInfo {
        public static final int PAY_YES = 1;
        public static final int PAY_NO = 0;

        public int paid;

        public String game_page_id;

        public String game_relation;

        public String content_type;

        public String content_id;

        public String url;

        public String openType;

        public GameInfo game_information;

        public String image;

        public String title;

        public String second_title;

        public String intro;

        public String playlist_videoid;

        public String pv;

        public String game_vertical_image;

        public String game_details_button_name;
        
        public String game_download_button_name;

        public boolean isAttached() {
            // True only for the exact string "attached"; null, empty or differently cased values
            // give false.
            if (!TextUtils.isEmpty(game_relation) && game_relation.equals("attached")) {
                return true;
            }
            return false;
        }

        public boolean isPay() {
            if (PAY_YES == paid) {
                return true;
            }
            return false;
        }
    }
    
    /**
     * Returns 0 when modules is null or empty. For example, units with layouts slider_images, grid
     * and list, all with content, plus one unit with empty contents, give 2.
     */
    public int getValidSize() {
        int mValidSize = 0;
        if (modules == null || modules.size() == 0) {
            return mValidSize;
        }

        for (ModuleItemInfo module : modules) {
            if (module == null || module.units == null) {
                continue;
            }
            for (UnitItemInfo unitItem : module.units.units) {
                if (unitItem != null && unitItem.contents != null && unitItem.contents.size() != 0) {
                    if (!"slider_images".equals(unitItem.layout)) {
                        mValidSize++;
                    }
                }
            }
        }
        return mValidSize;

    }

    /**
     * Returns the unit at itemIndex within the same filtered sequence that getValidSize counts, so
     * valid indices run from 0 to getValidSize minus one, and a negative or too large index gives
     * null. With the units slider_images, grid and list, index 0 gives grid and index 1 gives
     * list.
     */
    public UnitItemInfo getValidItem(int itemIndex) {
        UnitItemInfo unitItem = null;
        int size = 0;
        if (modules == null || modules.size() == 0) {
            return unitItem;
        }

        for (ModuleItemInfo module : modules) {
            if (module == null || module.units == null) {
                continue;
            }
            for (UnitItemInfo unitItemTemp : module.units.units) {
                if (unitItemTemp != null && unitItemTemp.contents != null && unitItemTemp.contents.size() != 0) {
                    if (!"slider_images".equals(unitItemTemp.layout)) {
                        // size holds how many qualifying units came before this one, so it is
                        // compared before it is incremented.
                        if (size == itemIndex) {
                            unitItem = unitItemTemp;
                            return unitItem;
                        }
                        size++;
                    }
                }
            }
        }

        return unitItem;
    }

    /**
     * Returns the first qualifying unit with the slider_images layout, or null when there is none;
     * any later slider unit is never returned.
     */
    public UnitItemInfo getSlidesUnitItemInfo() {
        UnitItemInfo slidesUnitItemInfo = null;
        if (modules == null || modules.size() == 0) {
            return slidesUnitItemInfo;
        }
        for (ModuleItemInfo module : modules) {
            if (module == null || module.units == null) {
                continue;
            }
            for (UnitItemInfo unitItem : module.units.units) {
                if (unitItem != null && unitItem.contents != null && unitItem.contents.size() != 0) {
                    if ("slider_images".equals(unitItem.layout)) {
                        slidesUnitItemInfo = unitItem;
                        return slidesUnitItemInfo;
                    }
                }
            }
        }
        return slidesUnitItemInfo;
    }

}
