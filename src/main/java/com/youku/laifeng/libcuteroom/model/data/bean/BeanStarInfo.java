/*
 * Holds one process-wide set of star counters for a user, reached through getInstance(), which
 * creates the object lazily under a class lock. parser() fills all seven string fields from a flat
 * JSON object, the setters change them one at a time, and clear() puts back the constructor
 * defaults. The init flag is separate state: only setInit() changes it, and neither clear() nor
 * parser() touches it.
 */
package com.youku.laifeng.libcuteroom.model.data.bean;

import com.corncop.LaiFengContant;
import com.youku.laifeng.libcuteroom.model.data.AbsData;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanStarInfo extends AbsData {

    private String userId;

    private String starAvail;

    private String starTodayGain;

    private String leftSeconds;

    private String starTotalMax;

    private String starTodayMax;

    private String starGap;

    private boolean init;

    /**
     * Defaults differ by field: starAvail starts at "0", leftSeconds at "-1", and the rest as
     * empty strings.
     */
    private BeanStarInfo() {
        userId = "";
        starAvail = "0";
        starTodayGain = "";
        leftSeconds = "-1";
        starTotalMax = "";
        starTodayMax = "";
        starGap = "";
        this.init = false;
    }

    private static BeanStarInfo instance = null;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static BeanStarInfo getInstance() {
        if (instance == null) {
            synchronized (BeanStarInfo.class) {
                if (instance == null) {
                    instance = new BeanStarInfo();
                }

            }
        }
        return instance;
    }

    /**
     * Restores the same defaults as the constructor but leaves init unchanged.
     */
    public void clear() {
        userId = "";
        starAvail = "0";
        starTodayGain = "";
        leftSeconds = "-1";
        starTotalMax = "";
        starTodayMax = "";
        starGap = "";
    }

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public String getStarAvail() {
        return starAvail;
    }

    public String getLeftSeconds() {
        return leftSeconds;
    }

    public String getStarGap() {
        return starGap;
    }

    public String getStarTodayGain() {
        return starTodayGain;
    }

    public String getStarTodayMax() {
        return starTodayMax;
    }

    public String getStarTotalMax() {
        return starTotalMax;
    }

    public String getUserId() {
        return userId;
    }

    public void setLeftSeconds(String leftSeconds) {
        this.leftSeconds = leftSeconds;
    }

    public void setStarAvail(String starAvail) {
        this.starAvail = starAvail;
    }

    public void setStarGap(String starGap) {
        this.starGap = starGap;
    }

    public void setStarTodayGain(String starTodayGain) {
        this.starTodayGain = starTodayGain;
    }

    public void setStarTodayMax(String starTodayMax) {
        this.starTodayMax = starTodayMax;
    }

    public void setStarTotalMax(String starTotalMax) {
        this.starTotalMax = starTotalMax;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Reads keys at the top level, with no response wrapper. Each missing key becomes an empty
     * string, so after a parse starAvail and leftSeconds can be "" rather than "0" and "-1". If
     * the text is not valid JSON, no field changes and the error is printed only when
     * LaiFengContant.DEBUG is set.
     */
    @Override
    public void parser(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            userId = jsonObject.optString("userId");
            starAvail = jsonObject.optString("starAvail");
            starTodayGain = jsonObject.optString("starTodayGain");
            leftSeconds = jsonObject.optString("leftSeconds");
            starTotalMax = jsonObject.optString("starTotalMax");
            starTodayMax = jsonObject.optString("starTodayMax");
            starGap = jsonObject.optString("starGap");
        } catch (JSONException e) {
            if (LaiFengContant.DEBUG) {
                e.printStackTrace();
            }
        }
    }

}
