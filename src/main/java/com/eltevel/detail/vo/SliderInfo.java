/*
 * Describes one slider of a detail page: an icon, a title, a corner image, a type and, for skip
 * sliders, a skip target. createFromJSON reads these from a JSON object and maps the slider_type
 * text to a SliderType through string2SliderType. The index field is not set anywhere in this
 * class.
 */
package com.eltevel.detail.vo;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baseproject.utils.Logger;
import com.eltevel.ui.activity.DetailActivity;
import com.youku.vo.SkipInfo;

import org.json.JSONObject;

public class SliderInfo {
    public String mIcon;
    public String mTitle;
    public SliderType mSliderType;
    public String mCornerImage;
    public SkipInfo mSkipInfo;
    public int index;

    public SliderInfo() {

    }

    public SliderInfo(SliderType mSliderType) {
        this.mSliderType = mSliderType;
    }

    /**
     * Parses a slider entry; returns null on a parse failure.
     */
    public static SliderInfo createFromJSON(final JSONObject json) {
        SliderInfo sliderInfo = null;
        try {
            if (json != null) {
                sliderInfo = new SliderInfo();
                sliderInfo.mIcon = json.optString("icon_for_aphone");
                sliderInfo.mTitle = json.optString("name");
                sliderInfo.mCornerImage = json.optString("corner_image");
                sliderInfo.mSliderType = string2SliderType(json.optString("slider_type"));
                // Only SKIP sliders get a SkipInfo. For them, a missing skip_inf makes toString
                // throw, and the catch then turns the whole result into null.
                if (sliderInfo.mSliderType == SliderType.SKIP) {
                    JSONObject sit = json.optJSONObject("skip_inf");
                    String sit_string = sit.toString();
                    SkipInfo skipInfo = JSON.parseObject(sit_string, SkipInfo.class);
                    sliderInfo.mSkipInfo = skipInfo;
                }
            }
        } catch (Exception e) {
            Logger.d(DetailActivity.TAG_EXCEPTION, "", e);
            sliderInfo = null;
        }
        return sliderInfo;
    }

    /**
     * Matches the text exactly and case-sensitively against nine known names. An empty or unknown
     * name yields null, so mSliderType can be null after parsing.
     */
    private static SliderType string2SliderType(String string) {
        SliderType sliderType = null;

        if (!TextUtils.isEmpty(string)) {
            if (string.equals("summary")) {
                sliderType = SliderType.SUMMARY;
            } else if (string.equals("dig")) {
                sliderType = SliderType.DIG;
            } else if (string.equals("feature")) {
                sliderType = SliderType.FEATURE;
            } else if (string.equals("point")) {
                sliderType = SliderType.POINT;
            } else if (string.equals("podcast_user")) {
                sliderType = SliderType.PODCAST_USER;
            } else if (string.equals("comment")) {
                sliderType = SliderType.COMMENT;
            } else if (string.equals("gift")) {
                sliderType = SliderType.GIFT;
            } else if (string.equals("skip")) {
                sliderType = SliderType.SKIP;
            } else if (string.equals("vote")){ // 投票的slider
                sliderType = SliderType.VOTE;
            }
        }
        return sliderType;
    }

    /**
     * Two sliders are equal when their types match, whatever their titles or icons. List lookups
     * such as indexOf or contains therefore find a slider by its type alone.
     */
    @Override
    public boolean equals(Object o) {
        SliderInfo sliderInfo = (SliderInfo) o;
        return mSliderType == sliderInfo.mSliderType;
    }

    @Override
    public String toString() {
        return "SliderInfo{" + "mIcon='" + mIcon + '\'' + ", mTitle='" + mTitle + '\'' + ", mSliderType='"
                + mSliderType + '\'' + '}';
    }

    public enum SliderType {
        SUMMARY, DIG, FEATURE, POINT, PODCAST_USER, COMMENT, SKIP, GIFT,VOTE;
    }
}
