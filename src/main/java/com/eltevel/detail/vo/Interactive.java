/*
 * Parses the tab info of a video detail response into one special topic, one card tab and up to
 * three HTML5 entries, each kept in its own public field. createFromJSON walks the the_tab_info
 * array once and dispatches on each entry's show_type against the TYPE_ constants. Skip targets
 * are converted from org.json objects to SkipInfo by turning them into text and parsing that text
 * with fastjson. Any exception discards everything parsed so far and yields null, so a caller gets
 * either a fully parsed object or nothing.
 */
package com.eltevel.detail.vo;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baseproject.utils.Logger;
import com.eltevel.ui.activity.DetailActivity;
import com.youku.vo.SkipInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Interactive implements Serializable {

    /**
     * Each entry's show_type must equal one of these strings exactly; any other value, or an empty
     * one, leaves the entry unused.
     */
    public static final String TYPE_SPECIAL_TOPIC = "special_topic";
    public static final String TYPE_SELECTNESS_TAB = "selectness_tab";
    public static final String TYPE_PLAY_DETAIL_TAB = "play_details_tab";
    public static final String TYPE_THE_HTML5 = "the_html5";
    
    /**
     * Each of these stays null when the response has no matching entry. When several entries of
     * the same kind occur, a later one replaces an earlier one.
     */
    public SpecialTopic mSpecialTopic;
    public SelectnessTab mSelectnessTab;
    public Html5 mHtml5_1;
    public Html5 mHtml5_2;
    public Html5 mHtml5_3;
    public static class SpecialTopic implements Serializable {

        public String mTitle;
        public String mTypeIcon;
        public String mContentImage;
        public SkipInfo mSkipInfo;
    }

    public static class Html5  implements Serializable{

        public String mTitle;
        public String mContentImage;
        public SkipInfo mSkipInfo;
    }

    /**
     * Built from entries of either the selectness_tab or the play_details_tab type, which share
     * one layout, so whichever of them comes last with cards fills mSelectnessTab.
     */
    public static class SelectnessTab implements Serializable {

        public String mTitle;
        public ArrayList<CardInfo> mCardInfos;

        public static class CardInfo  implements Serializable{

            public String image_b_r_title;
            public String title;
            public String image_448_252;
            public String bottom_title;
            public String sub_title;
            public SkipInfo mSkipInfo;
        }
    }

    /**
     * Returns null for a null json. It also returns null when any step throws, for example when
     * the_tab_info is absent, because getJSONArray throws rather than returning null.
     */
    public static Interactive createFromJSON(JSONObject json) {
        Interactive interactive = null;
        try {
            if (json != null) {
                interactive = new Interactive();
                JSONArray jsonArray = json.getJSONArray("the_tab_info");
                if (jsonArray != null && jsonArray.length() > 0) {
                    String type;
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        type = object.optString("show_type");
                        if (!TextUtils.isEmpty(type)) {
                            if (type.equals(TYPE_SPECIAL_TOPIC)) {
                                SpecialTopic specialTopic = new SpecialTopic();
                                specialTopic.mTitle = object.optString("title");
                                specialTopic.mTypeIcon = object.optString("icon");
                                specialTopic.mContentImage = object.optString("image_800_282");
                                // optJSONObject gives null when skip_inf is missing, and the
                                // toString call on that null then throws. One entry without a skip
                                // target therefore makes the whole parse return null.
                                JSONObject skipJsonObject = object.optJSONObject("skip_inf");
                                String jsonString = skipJsonObject.toString();
                                SkipInfo skipInfo = JSON.parseObject(jsonString, SkipInfo.class);
                                specialTopic.mSkipInfo = skipInfo;
                                interactive.mSpecialTopic = specialTopic;
                            } else if (type.equals(TYPE_SELECTNESS_TAB) || type.equals(TYPE_PLAY_DETAIL_TAB)) {
                                // A missing card_inf throws here and voids the whole result, while
                                // an empty array leaves mSelectnessTab as it was.
                                JSONArray cardInfoArray = object.getJSONArray("card_inf");
                                if (cardInfoArray != null && cardInfoArray.length() > 0) {
                                    SelectnessTab selectnessTab = new SelectnessTab();
                                    selectnessTab.mTitle = object.optString("title");
                                    selectnessTab.mCardInfos = new ArrayList<SelectnessTab.CardInfo>();
                                    for (int j = 0; j < cardInfoArray.length(); ++j) {
                                        JSONObject cardInfoObject = cardInfoArray.getJSONObject(j);
                                        SelectnessTab.CardInfo cardInfo = new SelectnessTab.CardInfo();
                                        cardInfo.image_b_r_title = cardInfoObject.optString("image_b_r_title");
                                        cardInfo.title = cardInfoObject.optString("title");
                                        cardInfo.image_448_252 = cardInfoObject.optString("image_448_252");
                                        cardInfo.bottom_title = cardInfoObject.optString("bottom_title");
                                        cardInfo.sub_title = cardInfoObject.optString("sub_title");
                                        JSONObject skipJsonObject = cardInfoObject.optJSONObject("skip_inf");
                                        String jsonString = skipJsonObject.toString();
                                        SkipInfo cardSkipInfo = JSON.parseObject(jsonString, SkipInfo.class);
                                        cardInfo.mSkipInfo = cardSkipInfo;
                                        selectnessTab.mCardInfos.add(cardInfo);
                                    }
                                    interactive.mSelectnessTab = selectnessTab;
                                }
                            } else if (type.equals(TYPE_THE_HTML5)) {
                                Html5 html5 = new Html5();
                                html5.mTitle = object.optString("title");
                                html5.mContentImage = object.optString("icon");
                                JSONObject skipJsonObject = object.optJSONObject("skip_inf");
                                String jsonString = skipJsonObject.toString();
                                SkipInfo skipInfo = JSON.parseObject(jsonString, SkipInfo.class);
                                html5.mSkipInfo = skipInfo;
                                // the_location picks the slot: "0", "1" and "2" fill mHtml5_1,
                                // mHtml5_2 and mHtml5_3. Any other value, or none, leaves the
                                // parsed entry unused.
                                if("0".equals(html5.mSkipInfo.the_location)){
                                    interactive.mHtml5_1 = html5;
                                }else if("1".equals(html5.mSkipInfo.the_location)){
                                    interactive.mHtml5_2 = html5;
                                }else if("2".equals(html5.mSkipInfo.the_location)){
                                    interactive.mHtml5_3 = html5;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The failure is only logged at debug level. Setting interactive to null drops any
            // fields filled before the failure.
            Logger.d(DetailActivity.TAG_EXCEPTION,"", e);
            interactive = null;
        }
        return interactive;
    }
}
