/*
 * Holds an ordered list of Video items together with album or playlist metadata, built by one of
 * three static factories: from a JSON response, from a single NewVideoDetail, or from a list of
 * download records. The factories write the private fields directly. Getters for album-only fields
 * return a fallback unless the type is ALBUM. Lookups by video id scan mVideoList in order. copy
 * and clone return a new list object that holds the same Video objects.
 */
package com.eltevel.detail.vo;

import android.text.TextUtils;

import com.baseproject.utils.Logger;
import com.eltevel.android.Youku;
import com.eltevel.android.Youku.VideoType;
import com.eltevel.detail.vo.Video.Language;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.ui.activity.DetailActivity;
import com.youku.vo.NewVideoDetail;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专辑剧集、播放列表集合
 */
public class VideoList implements Serializable, Cloneable {

    /**
     * Series mode values; createFromDownloadInfos compares against SERIES_MODE_CHINESE to choose
     * titles for older records, and createFromVideoDetail always uses it.
     */
    public final static String SERIES_MODE_NUMBER = "number";
    public final static String SERIES_MODE_CHINESE = "chinese";

    private static final String TAG = VideoList.class.getSimpleName();

    private String mCacheKeyName;
    private int mHdType;
    private ArrayList<Video.Language> mLanguages;
    private boolean mCompleted;
    private String mTitle;
    private String mSeriesMode;
    private int mEpisodeTotal;
    private String mEpisodeMode;
    private Youku.VideoType mType;
    private int mAlbumId;
    private int mChannelId;
    private boolean mIsCached = false;

    /**
     * Starts as an empty list so createFromDownloadInfos can add to it directly; createFromJson
     * replaces it only when "items" is present, so a response without items keeps an empty list.
     */
    private ArrayList<Video> mVideoList = new ArrayList<Video>();

    /**
     * 解析专辑剧集、播放列表
     * 
     * @param type
     *            专辑剧集 or 播放列表
     */
    public static VideoList createFromJson(String jsonString, VideoType type) {
        // Stays null and is returned as null when parsing raises JSONException, including a
        // malformed string or a non-object entry in either array.
        VideoList videoList = null;
        try {
            JSONObject json = new JSONObject(jsonString);
            videoList = new VideoList();
            videoList.mType = type;

            // The opt* getters give "", 0 or false for missing keys, so an album response with
            // absent fields still yields a list with those defaults.
            if (VideoType.ALBUM == type) {
                videoList.mTitle = json.optString("title");
                videoList.mSeriesMode = json.optString("seriesmode");
                videoList.mEpisodeTotal = json.optInt("episode_total");
                videoList.mCacheKeyName = json.optString("cache.key.name");
                videoList.mHdType = json.optInt("hdType");
                videoList.mCompleted = json.optBoolean("completed");
                videoList.mAlbumId = json.optInt("aid");
                videoList.mEpisodeMode = json.optString("episodemode");
                videoList.mChannelId = json.optInt("channelId");

                videoList.mIsCached = false;

                // When "language_info" is absent, mLanguages stays null and getLanguages returns
                // null; entries for which Language.createFromJson returns null are dropped.
                JSONArray languageArray = json.optJSONArray("language_info");
                if (null != languageArray) {
                    videoList.mLanguages = new ArrayList<Language>();

                    int count = languageArray.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject langJson = languageArray.getJSONObject(i);
                        Language lang = Language.createFromJson(langJson);
                        if (null != lang) {
                            videoList.mLanguages.add(lang);
                        }
                    }
                }

            } else if (VideoType.PLAYLIST == type) {
                // A playlist uses its own key names; the album-only fields keep their defaults,
                // which the ALBUM-gated getters hide anyway.
                videoList.mTitle = json.optString("playlist_name");
                videoList.mSeriesMode = json.optString("seriesmode");
                videoList.mEpisodeTotal = json.optInt("total");

            } else {
                // Only album and playlist layouts are parsed; any other type, including null,
                // leaves as an unchecked exception that the JSONException handler below does not
                // catch.
                throw new RuntimeException();
            }

            JSONArray videoArray = json.optJSONArray("items");
            if (null != videoArray) {
                videoList.mVideoList = new ArrayList<Video>();

                int count = videoArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObj = videoArray.getJSONObject(i);
                    Video video = Video.createFromJson(jsonObj, type);
                    if (null != video) {
                        videoList.mVideoList.add(video);
                        // Album title and id are copied into each album video so it carries them
                        // on its own; playlist videos keep what Video.createFromJson set.
                        if (VideoType.ALBUM == type) {
                            video.mAlbumName = videoList.mTitle;
                            video.mAlbumId = videoList.mAlbumId;
                        }
                    }
                }
            }

        } catch (JSONException e) {
            Logger.e(DetailActivity.TAG_EXCEPTION, "", e);
            videoList = null;
        }

        return videoList;
    }

    /**
     * Returns null for a null detail, otherwise a list of at most one video whose type comes from
     * VideoType.create(detail).
     */
    public static VideoList createFromVideoDetail(NewVideoDetail detail) {
        VideoList result = null;

        if (null != detail) {
            VideoType type = Youku.VideoType.create(detail);

            VideoList videoList = new VideoList();
            videoList.mVideoList = new ArrayList<Video>();

            videoList.mType = type;
            // A missing or non-numeric aid is swallowed and leaves mAlbumId at 0.
            try {
                videoList.mAlbumId = Integer.parseInt(detail.detail.aid);
            } catch (Exception e) {
            }
            videoList.mTitle = detail.detail.title;
            videoList.mEpisodeTotal = 0;
            videoList.mSeriesMode = SERIES_MODE_CHINESE;
            videoList.mIsCached = false;

            Video video = Video.createFromVideoDetail(detail);
            if (null != video) {
                videoList.mVideoList.add(video);
                // The total becomes 1 only when a video was built; otherwise the list is empty
                // with a total of 0.
                videoList.mEpisodeTotal = 1;
            }

            result = videoList;
        }

        return result;
    }

    /**
     * Never returns null: a null or empty input gives an empty list with null title and type. List
     * metadata comes from the first record only.
     */
    public static VideoList createFromDownloadInfos(ArrayList<DownloadInfo> downloadInfos, String seriesMode) {
        Logger.d(TAG, "createFromDownloadInfos");

        VideoList result = new VideoList();

        boolean listSetted = false;

        if (null != downloadInfos && downloadInfos.size() > 0) {
            for (DownloadInfo info : downloadInfos) {
                Video video = new Video();
                video.mIId = info.videoid;
                video.mEpisode = info.show_videostage;
                video.mDuration = info.seconds;
                video.mSeq = info.show_videoseq;
                video.mIsCached = true;
                video.mCachedVer = info.verCode;

                // Records with a version code below 57 take the download title in chinese mode, or
                // the stage number as text otherwise (stage 3 in number mode gives "3"); from 57
                // up, xuanjiTitle is used.
                if (video.mCachedVer < 57) {
                    if (VideoList.SERIES_MODE_CHINESE.equals(seriesMode)) {
                        video.mTitle = info.title;
                    } else {
                        video.mTitle = info.show_videostage + "";
                    }
                } else {
                    video.mTitle = info.xuanjiTitle;
                }
                try {
                    // An unparsable showid is ignored, leaving the video's album id as Video sets
                    // it.
                    video.mAlbumId = Integer.parseInt(info.showid);
                } catch (NumberFormatException e) {
                }

                result.mVideoList.add(video);

                // Only the first record sets title, mode, album id and type; later records with a
                // different show do not change them. An album id above 0 makes the list ALBUM; for
                // example, a showid of "0" makes it UGC.
                if (!listSetted) {
                    result.mTitle = info.showname;
                    result.mSeriesMode = seriesMode;
                    result.mAlbumId = video.mAlbumId;
                    result.mIsCached = true;

                    if (result.mAlbumId > 0)
                        result.mType = VideoType.ALBUM;
                    else
                        result.mType = VideoType.UGC;

                    Logger.d(TAG, "createFromDownloadInfos listSetted = " + listSetted + " mTitle = " + result.mTitle + " seriesMode = " + result.mSeriesMode);
                    listSetted = true;
                }
            }
        }

        return result;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone copies every field by reference; giving the copy its own ArrayList means
        // adding or removing videos in one list does not touch the other, though the Video objects
        // and mLanguages stay shared.
        Object copy = super.clone();

        ((VideoList) copy).mVideoList = new ArrayList<Video>();
        ((VideoList) copy).mVideoList.addAll(mVideoList);

        return copy;
    }

    /**
     * Public entry to the protected clone, with the cast done here.
     */
    public VideoList copy() throws CloneNotSupportedException {
        return (VideoList) clone();
    }

    public Video getLastVideo() {
        Video result = null;
        if (null != mVideoList && mVideoList.size() > 0)
            result = mVideoList.get(mVideoList.size() - 1);

        return result;
    }

    /**
     * 获取专辑、播放列表中的视频
     */
    public Video get(int index) {
        // An index at or past the end throws IllegalArgumentException; a negative index passes
        // this check and ArrayList.get throws IndexOutOfBoundsException.
        if (null != mVideoList && mVideoList.size() > index)
            return mVideoList.get(index);

        throw new IllegalArgumentException();
    }

    /**
     * 获取列表中视频的个数
     */
    public int getCount() {
        return null != mVideoList ? mVideoList.size() : 0;
    }

    /**
     * 专辑id
     */
    public int getAlbumId() {
        // Non-album lists report -1 here, while getChannelId and getEpisodeTotal return their
        // fields unmasked.
        return VideoType.ALBUM == getVideoType() ? mAlbumId : -1;
    }

    public String getCacheKeyName() {
        return VideoType.ALBUM == getVideoType() ? mCacheKeyName : null;
    }

    /**
     * 专辑剧集模式
     */
    public String getEpisodeMode() {
        return VideoType.ALBUM == getVideoType() ? mEpisodeMode : null;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public boolean isCompleted() {
        return VideoType.ALBUM == getVideoType() ? mCompleted : false;
    }

    /**
     * 多语言列表
     */
    public ArrayList<Language> getLanguages() {
        return VideoType.ALBUM == getVideoType() ? mLanguages : null;
    }

    /**
     * 专辑剧集总数
     */
    public int getEpisodeTotal() {
        return mEpisodeTotal;
    }

    public int getHdType() {
        return VideoType.ALBUM == getVideoType() ? mHdType : -1;
    }

    public String getSeriesMode() {
        return mSeriesMode;
    }

    public String getTitle() {
        return mTitle;
    }

    public ArrayList<String> getVideoIds() {
        ArrayList<String> result = new ArrayList<String>();
        if (null != mVideoList) {
            for (Video video : mVideoList) {
                result.add(video.mIId);
            }
        }

        return result;
    }

    public Video getVideoByVideoId(String videoid) {
        Video result = null;

        if (!TextUtils.isEmpty(videoid) && null != mVideoList && mVideoList.size() > 0) {
            for (Video video : mVideoList) {
                if (videoid.equals(video.mIId)) {
                    result = video;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Returns the smallest cache version among cached videos, or 0 when none is cached; for
     * example, versions 60, 57 and 62 give 57.
     */
    public int getCacheVer() {
        int result = 0;
        if (null != mVideoList && mVideoList.size() > 0) {
            for (Video video : mVideoList) {
                if (video.mIsCached) {
                    if (0 == result) {
                        result = video.getCacheVer();
                    } else {
                        result = Math.min(result, video.getCacheVer());
                    }
                }
            }
        }

        return result;
    }

    public boolean isCacheVideo() {
        boolean result = false;
        if (null != mVideoList && mVideoList.size() > 0) {
            for (Video video : mVideoList) {
                if (video.mIsCached) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Unlike getVideoByVideoId it does not stop at the first match, so with duplicate ids the last
     * match's title wins; a null id matches nothing.
     */
    public String getTitleByVid(String videoid) {
        String result = null;
        if (null != mVideoList && mVideoList.size() > 0) {
            for (Video video : mVideoList) {
                if (!TextUtils.isEmpty(video.mIId) && video.mIId.equals(videoid)) {
                    result = video.mTitle;
                }
            }
        }
        return result;
    }

    /**
     * Returns the position of the first video with this id, or -1 for an empty id, an empty list
     * or no match.
     */
    public int getIndexByVideoId(String videoid) {
        int result = -1;
        if (!TextUtils.isEmpty(videoid) && null != mVideoList && mVideoList.size() > 0) {
            for (int i = 0; i < mVideoList.size(); i++) {
                String id = mVideoList.get(i).mIId;
                if (videoid.equals(id)) {
                    result = i;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Scans the whole list like getTitleByVid, so the last video with a matching id decides the
     * result; false when none matches.
     */
    public boolean isTrailer(String videoid) {
        boolean result = false;
        if (null != mVideoList && mVideoList.size() > 0) {
            for (Video video : mVideoList) {
                if (!TextUtils.isEmpty(video.mIId) && video.mIId.equals(videoid)) {
                    result = video.mIstrailer;
                }
            }
        }
        return result;
    }

    /**
     * Returns the live list, so changes made by callers change this object.
     */
    public ArrayList<Video> getVideoList() {
        return mVideoList;
    }

    public VideoType getVideoType() {
        return mType;
    }

    /**
     * This list-level flag is true only for lists built by createFromDownloadInfos from at least
     * one record; isCacheVideo instead checks the flags on each video.
     */
    public boolean isCached() {
        return mIsCached;
    }

}
