/*
 * Holds one video of an album or playlist listing, built either from a listing JSON object or from
 * a NewVideoDetail response. The JSON factory reads the fields common to both kinds, then the
 * fields specific to the Youku.VideoType passed in. The detail factory fills a smaller subset.
 * Language describes one audio-language entry and is built from its own JSON.
 */
package com.eltevel.detail.vo;

import android.text.TextUtils;

import com.eltevel.android.Youku;
import com.youku.vo.NewVideoDetail;

import java.io.Serializable;

import org.json.JSONObject;

public class Video implements Serializable {

    public String mTitlePlay;
    public String mImg;
    public String mVideoCode;
    public String mIId;
    public String mBigImg;
    public int mSeq;
    public int mAlbumId;
    public String mTitle;
    public String mAlbumName;
    public double mDuration;
    public int mChannelId;
    public String mPublishDate;
    public int mHDType;
    public String mTitleDL;
    public String mPlaytimes;
    public String mTItleDLSub;

    public String t_img;
    public String w_img;
    public String mNickName;
    public int mOwnerId;
    public int playtimes_count;
    public int mEpisode;

    public boolean mIstrailer;
    public int mLimit;
    public boolean isKuwo = false;
    public boolean mIsCached = false;
    /**
     * Version number of a cached copy, returned by getCacheVer; it starts at 0 and nothing in this
     * class changes it.
     */
    public int mCachedVer = 0;


    public int getCacheVer(){
        return mCachedVer;
    }

    /**
     * Missing keys fall back to the org.json defaults: 0 for ints, false for booleans, an empty
     * string for strings and NaN for the double duration.
     */
    public static Video createFromJson(JSONObject json, Youku.VideoType type) {

        Video video = null;
        if (json != null) {
            video = new Video();
            video.mVideoCode = json.optString("vcode");
            video.mSeq = json.optInt("seq");
            video.mPlaytimes = json.optString("playtimes");
            video.mIId = json.optString("iid");
            video.mDuration = json.optDouble("duration");
            video.mEpisode = json.optInt("episode");
            video.mImg = json.optString("img");
            video.mTitle = json.optString("title_new");
            video.mHDType = json.optInt("hdType");

            video.mLimit = json.optInt("limit");
            video.mTitlePlay = json.optString("title_new_ohter");

            // ALBUM entries add channel, publish date, big image, album id, trailer flag and
            // download titles. PLAYLIST entries add two images, the owner's nickname and id, and a
            // play count.
            if (Youku.VideoType.ALBUM == type) {
                video.mChannelId = json.optInt("channelId");
                video.mPublishDate = json.optString("publishDate");
                video.mBigImg = json.optString("big_img");
                video.mAlbumId = json.optInt("aid");
                video.mIstrailer = json.optBoolean("is_trailer");
                video.mTitleDL = json.optString("title_new_dl");
                video.mTItleDLSub = json.optString("title_new_dl_sub");
            } else if (Youku.VideoType.PLAYLIST == type) {
                video.t_img = json.optString("t_img");
                video.w_img = json.optString("w_img");
                video.mNickName = json.optString("nickname");
                video.mOwnerId = json.optInt("ownerId");
                video.playtimes_count = json.optInt("playtimes_count");
            } else {
                // Once json is non-null, any other type, null included, throws, so callers must
                // pass ALBUM or PLAYLIST. A null json returns null before the type is checked.
                throw new RuntimeException();
            }
        }
        return video;
    }

    public static Video createFromVideoDetail(NewVideoDetail obj) {
        Video video = null;
        if (obj != null) {
            video = new Video();
            // A video built from a detail response always gets sequence number 1.
            video.mSeq = 1;
            video.mIId = obj.detail.iid;
            try {
                // The duration text goes through Float.valueOf, so "12.5" becomes 12.5.
                // Unparseable or null text throws, the exception is swallowed, and mDuration stays
                // at 0.0.
                video.mDuration = Float.valueOf(obj.detail.duration);
            } catch (Exception e) {
            }
            video.mTitle = obj.detail.title;
            video.mLimit = obj.detail.limit;

            video.mNickName = obj.detail.username;
            video.mOwnerId = obj.detail.userid;
            video.mPlaytimes = obj.detail.total_vv;
        }
        return video;

    }


    /** An audio language an album is offered in. */
    public static class Language implements Serializable {
        public String lang;
        public String langCode;
        public String videoId;

        /** A language entry needs its code; one without is left out (null). */
        public static Language createFromJson(JSONObject json) {
            // Passing null as the fallback makes a missing langcode come back as null, which
            // TextUtils.isEmpty treats the same as an empty string.
            String code = json.optString("langcode", null);
            if (TextUtils.isEmpty(code)) return null;
            Language l = new Language();
            l.langCode = code;
            l.lang = json.optString("lang");
            l.videoId = json.optString("videoid");
            return l;
        }
    }
}
