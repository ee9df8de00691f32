package com.eltevel.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.SoundPool;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.eltevel.android.R;
import com.eltevel.android.Youku;
import com.eltevel.detail.DetailModel;
import com.eltevel.detail.vo.DetailFeature;
import com.eltevel.detail.vo.SliderInfo;
import com.eltevel.detail.widget.DetailContentPanel;
import com.eltevel.detail.widget.DetailSubPanel;
import com.eltevel.detail.widget.SwitchButton;
import com.eltevel.service.chat.ChatManager;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.service.download.DownloadManager;
import com.youku.phone.detail.plugin.PluginSmall;
import com.youku.phone.detail.plugin.fullscreen.PluginFullScreenPlay;
import com.youku.player.base.PlayType;
import com.youku.player.base.YoukuBasePlayerActivity;
import com.youku.player.base.YoukuPlayer;
import com.youku.player.goplay.ItemSeg;
import com.youku.player.goplay.Profile;
import com.youku.player.module.PayInfo;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.NewVideoDetail;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends YoukuBasePlayerActivity implements DetailModel.Callbacks {

    private static final String TAG = DetailActivity.class.getSimpleName();
    public static int mScreenModePre = -1;
    public static int mScreenBrightPre;
    private String id;
    private String title;
    private String action;
    public String playlistCode;
    private Youku.Type type;
    private boolean mOnVideoChangeNeedsLoad;
    private boolean mNeedUpdateAttention;
    private boolean mIsAttention;
    private NewVideoDetail mAtteBackVideoDetail;

    private DetailFeature mVideoFeature;
    public boolean mSliderPointNeedChecked;

    private MediaPlayerDelegate mediaPlayerDelegate;
    public boolean isFromLocal;
    private boolean isFromLocalVideo;
    public int point = 0;

    private Intent resultIntent;

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d(TAG, "onStop");
        checkAndRestore3GPlay();
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, DetailActivity.mScreenModePre);
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, DetailActivity.mScreenBrightPre);
        ChatManager.getInstance().setDetailActivity(null);
    }

    public void onSubscribe() {
        SwitchButton followBtn = (SwitchButton) findViewById(R.id.category_switch);
        TextView followSwitchText = (TextView) findViewById(R.id.category_switch_text);
        if (followBtn != null) {
            followBtn.setChecked(true);
            followSwitchText.setText("已订阅");
            followSwitchText.setTextColor(Color.parseColor("#FFA4A4A4"));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "onTouchEvent", e);
        }

        return false;
    }

    public void onUnFavor() {
        ToggleButton followBtn = (ToggleButton) findViewById(R.id.favorite);
        if (followBtn != null) {
            followBtn.setChecked(false);
        }
    }

    public void onUnSubscribe() {
        SwitchButton followBtn = (SwitchButton) findViewById(R.id.category_switch);
        TextView followSwitchText = (TextView) findViewById(R.id.category_switch_text);
        if (followBtn != null) {
            followBtn.setChecked(false);
            followSwitchText.setText("订阅");
            followSwitchText.setTextColor(Color.parseColor("#FF46AEE3"));
        }
    }

    public void onVideoInfoGetted(boolean success, String videoInfoViid) {
        Logger.d(TAG, "onVideoInfoGetted mOnVideoChangeNeedsLoad = " + mOnVideoChangeNeedsLoad + ", success = "
                + success + ", itemCode = " + videoInfoViid);

        if (mOnVideoChangeNeedsLoad) {
            mModel.startLoaderSecondPart(this, videoInfoViid);
        }
        if (success) {
            boolean needQueryNext = false;
            if (mVideoFeature != null && mVideoFeature.getCount() > 0) {
                String vid = mediaPlayerDelegate.videoInfo.getVid();
                if (mVideoFeature.getFeatureByVid(vid) != null) {
                    needQueryNext = true;
                }
            }

            if (!needQueryNext || "local".equals(mediaPlayerDelegate.videoInfo.getPlayType())) {
                mModel.getNextVideoAsyn(mediaPlayerDelegate, playlistCode);
            } else {
                onGetNextVideoInfo(false, mediaPlayerDelegate.videoInfo.getVid(), null);
            }
            if (getCurrentVid() != null && !"local".equals(mediaPlayerDelegate.videoInfo.getPlayType())
                    && !mediaPlayerDelegate.videoInfo.isExternalVideo) {
                mModel.isVideoFaved(getCurrentVid());
            } else {
                onGetVideoFaved(true, false, getCurrentVid());
            }
            if (mNeedUpdateAttention) {
                onAttentionCallBack(mAtteBackVideoDetail, mIsAttention);
                mNeedUpdateAttention = false;
                mAtteBackVideoDetail = null;
            }
            if (mSliderPointNeedChecked) {
                checkSliderItem(SliderInfo.SliderType.POINT);
            }
            mSubPanel.setCurrentVid(mediaPlayerDelegate.videoInfo.getVid());
            mSubPanel.setCurrentVideo(mediaPlayerDelegate.videoInfo);
            mContentPanel.setCurrentVideo(videoInfoViid);
        } else {
            onGetNextVideoInfo(false, null, null);
            VideoUrlInfo videoUrlInfo = mediaPlayerDelegate.videoInfo;
            if (videoUrlInfo != null) {
                String tip = videoUrlInfo.getTip();
                int vipError = videoUrlInfo.getVipError();
                Logger.d(TAG, "onVideoInfoGetFail tip = " + tip + ", vipError = " + vipError);
                if (vipError == -307 || vipError == -301) {
                    updatePlugin(7);

                    PayInfo.Trial trial = new PayInfo.Trial();
                    trial.type = "cannot";
                    videoUrlInfo.mPayInfo.trail = trial;

                    videoUrlInfo.mPayInfo.show_paid = vipError;
                    videoUrlInfo.mPayInfo.showname = tip;

                    onPayClick();
                }
            }
        }

    }

    public void onVideoInfogetting() {
        Logger.d(TAG, "onVideoInfogetting");

        com.eltevel.android.chat.ChatManager.getInstance().setOnPlayNoRightVideo(false);
        mPluginSmall.clearNext();
        mPluginFullscreen.clearNext();
    }

    public void onkeyback() {
        getPlayerUiControl().onBackPressed();
        showFloatIcon();
        finish();
    }

    public void playLocalVideoNext(String nowId, boolean autoPlay) {
        DownloadInfo nextInfo = DownloadManager.getInstance().getNextDownloadInfo(nowId);
        if (nextInfo == null) {
            if (mediaPlayerDelegate.isFullScreen && !"local".equals(mediaPlayerDelegate.videoInfo.getPlayType())) {
                goSmall();
                mediaPlayerDelegate.onComplete();
                Util.showTips(R.string.media_play_error);
            } else {
                mediaPlayerDelegate.finishActivity();
            }
        } else {
            id = nextInfo.videoid;
            title = nextInfo.title;
            String path = nextInfo.savePath + (Youku.isHighEnd ? "/youku.m3u8" : ("/" + "1.3gp"));
            PlayVideoInfo.Builder builder = new PlayVideoInfo.Builder(nextInfo.videoid);
            builder.setPlayType(PlayType.LOCAL_DOWNLOAD);
            builder.setUrl(path);
            builder.setTitle(title);
            builder.setAutoPlay(autoPlay ? 1 : 0);
            builder.setWaterMark(nextInfo.isShowWatermark).setFromYouku(false);
            builder.setWaterMarkType(nextInfo.type);
            if (point != -1) {
                builder.setPoint(point);
            }
            mYoukuPlayer.playVideo(builder.build());
        }

    }

    public void playNoRightVideo(String mUri) {
        if (TextUtils.isEmpty(mUri)) {
            mUri = getIntent().getDataString();
        }

        Logger.d(TAG, "playNoRightVideo mUri = " + mUri);
        if (mUri != null && !mUri.trim().equals("")) {
            final String mStartPlayFlag = mUri.startsWith("tudou://") ? "tudou://" : null;
            if (mStartPlayFlag != null) {
                mUri = mUri.replaceFirst(mStartPlayFlag, "http://");

                int index1 = mUri.indexOf("?");
                if (index1 != -1) {
                    mediaPlayerDelegate.videoInfo = new VideoUrlInfo();
                    mediaPlayerDelegate.videoInfo.setUrl(new String(URLUtil.decode((mUri.substring(0, index1)).getBytes())));
                    String temp = mUri.substring(index1 + 1); // 获取?后面的
                    String[] temp2 = temp.split("&"); // 不需要考虑第一个是vid还是t，遍历一遍
                    for (int i = 0; i < temp2.length; i++) {
                        String[] temp3 = temp2[i].split("=");
                        if (temp3[0].trim().equals("jsonplayurl")) {
                            try {
                                String playUrl = temp3[1].trim();
                                String decode = URLDecoder.decode(playUrl, "UTF-8");
                                JSONObject jsobj = new JSONObject(decode);

                                JSONArray array = jsobj.optJSONArray("flvhd");
                                List<ItemSeg> itemSegsM3U8 = new ArrayList<ItemSeg>();
                                int m3u8TargetDuration = 0;
                                if (array != null) {
                                    for (int j = 0; j < array.length(); j++) {

                                        JSONObject segObj = array.optJSONObject(j);
                                        if (segObj != null) {
                                            ItemSeg s = new ItemSeg(segObj.optString("id"), null,
                                                    segObj.optString("seconds"), segObj.optString("url"));
                                            itemSegsM3U8.add(s);
                                            int dur = segObj.optInt("seconds");
                                            m3u8TargetDuration = m3u8TargetDuration + dur;
                                        }
                                    }
                                }

                                StringBuilder builder = new StringBuilder();
                                builder.append("#PLSEXTM3U\n");
                                builder.append("#EXT-X-TARGETDURATION:");
                                builder.append(m3u8TargetDuration);
                                builder.append("\n");
                                builder.append("#EXT-X-DISCONTINUITY\n");
                                builder.append("");
                                if (itemSegsM3U8 != null && itemSegsM3U8.size() > 0) {
                                    for (int i2 = 0; i2 < itemSegsM3U8.size(); i2++) {
                                        builder.append("#EXTINF:");
                                        builder.append(itemSegsM3U8.get(i2).get_Seconds());
                                        builder.append("\n");
                                        builder.append(itemSegsM3U8.get(i2).get_Url());
                                        builder.append("\n");
                                    }
                                    builder.append("#EXT-X-ENDLIST\n");
                                    mediaPlayerDelegate.videoInfo.setUrl(builder.toString());
                                }

                            } catch (JSONException e) {
                            } catch (UnsupportedEncodingException e) {
                            }
                        }
                        if (temp3[0].trim().equals("vid")) {
                            mediaPlayerDelegate.videoInfo.setVid(temp3[1].trim());
                        }
                        if (temp3[0].trim().equals("title")) {

                            try {
                                mediaPlayerDelegate.videoInfo.setTitle(URLDecoder.decode(temp3[1].trim(), "UTF-8"));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    // 表示是需要直接播放的内容，则收到参数后直接给videoUrlInfo赋值vid和title
                    getPlayerUiControl().onParseNoRightVideoSuccess();
                } else {
                    String itemCode = null;
                    int itemcodeIndex = mUri.indexOf("itemcode");
                    if (itemcodeIndex != -1) {
                        int index = mUri.indexOf("&", itemcodeIndex);
                        if (index != -1) {
                            itemCode = mUri.substring("itemcode".length() + itemcodeIndex + 1, index);
                        } else {
                            int last = mUri.length();
                            itemCode = mUri.substring("itemcode".length() + itemcodeIndex + 1, last);
                        }
                        type = Youku.Type.VIDEOID;
                        playlistCode = null;
                    } else {
                        int albumidIndex = mUri.indexOf("albumid");
                        if (albumidIndex != -1) {
                            int index = mUri.indexOf("&", albumidIndex);
                            if (index != -1) {
                                itemCode = mUri.substring("albumid".length() + albumidIndex + 1, index);
                            } else {
                                int last = mUri.length();
                                itemCode = mUri.substring("albumid".length() + albumidIndex + 1, last);
                            }
                            type = Youku.Type.SHOWID;
                            playlistCode = null;
                        }
                    }

                    int startPlayIndex = mUri.indexOf("playlistCode");
                    if (startPlayIndex != -1) {
                        int index = mUri.indexOf("&", startPlayIndex);
                        if (index != -1) {
                            playlistCode = mUri.substring("playlistCode".length() + startPlayIndex + 1, index);
                        } else {
                            int last = mUri.length();
                            playlistCode = mUri.substring("playlistCode".length() + startPlayIndex + 1, last);
                        }
                    }

                    int startPlaylistCodeIndex = mUri.indexOf("playlistcode");
                    if (startPlaylistCodeIndex != -1) {
                        int index = mUri.indexOf("&", startPlaylistCodeIndex);
                        if (index != -1) {
                            playlistCode = mUri.substring("playlistcode".length() + startPlaylistCodeIndex + 1, index);
                        } else {
                            int last = mUri.length();
                            playlistCode = mUri.substring("playlistcode".length() + startPlaylistCodeIndex + 1, last);
                        }
                    }

                    int stIndex = mUri.indexOf("st");
                    if (stIndex != -1) {
                        String st = null;
                        int index = mUri.indexOf("&", stIndex);
                        if (index != -1) {
                            st = mUri.substring("st".length() + stIndex + 1, index);
                        } else {
                            int last = mUri.length();
                            st = mUri.substring("st".length() + stIndex + 1, last);
                        }
                        try {
                            point = Integer.parseInt(st);
                        } catch (NumberFormatException e) {
                        }
                    }

                    int fullScreenIndex = mUri.indexOf("Fullscreen");
                    if (fullScreenIndex != -1) {
                        String fullScreen = null;
                        int index = mUri.indexOf("&", fullScreenIndex);
                        if (index != -1) {
                            fullScreen = mUri.substring("Fullscreen".length() + fullScreenIndex + 1, index);
                        } else {
                            int last = mUri.length();
                            fullScreen = mUri.substring("Fullscreen".length() + fullScreenIndex + 1, last);
                        }
                        try {
                            int temp = Integer.parseInt(fullScreen);
                            if (temp == 1) {
                                goFullScreen();
                            }
                        } catch (NumberFormatException e) {
                        }
                    }

                    int languageIndex = mUri.indexOf("language");
                    if (languageIndex != -1) {
                        int index = mUri.indexOf("&", languageIndex);
                        if (index != -1) {
                            mLanguage = mUri.substring("language".length() + languageIndex + 1, index);
                        } else {
                            int last = mUri.length();
                            mLanguage = mUri.substring("language".length() + languageIndex + 1, last);
                        }
                    }

                    int qualityIndex = mUri.indexOf("quality");
                    if (qualityIndex != -1) {
                        String quality = null;
                        int index = mUri.indexOf("&", qualityIndex);
                        if (index != -1) {
                            quality = mUri.substring("quality".length() + qualityIndex + 1, index);
                        } else {
                            int last = mUri.length();
                            quality = mUri.substring("quality".length() + qualityIndex + 1, last);
                        }
                        try {
                            int temp = Integer.parseInt(quality);
                            Youku.video_quality = 1;
                            switch (temp) {
                            case 0:
                            case 1:
                                Youku.video_quality = 2;
                                break;
                            case 2:
                                Youku.video_quality = 1;
                                break;
                            }
                            Profile.setVideoQuality(Youku.video_quality);
                        } catch (NumberFormatException e) {
                        }
                    }

                    int actionIndex = mUri.indexOf("action");
                    if (actionIndex != -1) {
                        int index = mUri.indexOf("&", actionIndex);
                        if (index != -1) {
                            action = mUri.substring("action".length() + actionIndex + 1, index);
                        } else {
                            int last = mUri.length();
                            action = mUri.substring("action".length() + actionIndex + 1, last);
                        }

                    }
                    id = itemCode;
                    mPluginFullscreen.resetFirstPlay();
                    goPlayVideo();

                    if (!isFromLocal && !isFromLocalVideo) {
                        getDetailLayoutData();
                    }
                }
            } else {
                Profile.from = 1;
            }
        } else {
            Profile.from = 1;
        }
    }

    public void playOnErrorState() {
        if (!TextUtils.isEmpty(mediaPlayerDelegate.nowVid)) {
            if (mediaPlayerDelegate.videoInfo != null && mediaPlayerDelegate.videoInfo.isAlbum()) {
                PlayVideoInfo temp = new PlayVideoInfo.Builder(mediaPlayerDelegate.nowVid).setAlbumID(
                        mediaPlayerDelegate.nowVid).setPoint(mediaPlayerDelegate.videoInfo.getProgress()).setNoAdv(
                        true).setFromYouku(false).build();
                mediaPlayerDelegate.playVideo(temp);
            } else {
                if (mediaPlayerDelegate.videoInfo != null
                        && !TextUtils.isEmpty(mediaPlayerDelegate.videoInfo.playlistCode)) {
                    PlayVideoInfo temp = new PlayVideoInfo.Builder(mediaPlayerDelegate.nowVid).setTudouQuality(
                            4).setFromYouku(false).setPoint(
                            mediaPlayerDelegate.videoInfo.getProgress()).setPlaylistCode(
                            mediaPlayerDelegate.videoInfo.playlistCode).setNoAdv(true).build();
                    mediaPlayerDelegate.playVideo(temp);
                } else {
                    try {
                        PlayVideoInfo temp = new PlayVideoInfo.Builder(mediaPlayerDelegate.nowVid).setTudouQuality(
                                4).setFromYouku(false).setPoint(
                                mediaPlayerDelegate.videoInfo.getProgress()).setNoAdv(true).build();
                        mediaPlayerDelegate.playVideo(temp);
                    } catch (Exception e) {
                    }
                }
            }
            mediaPlayerDelegate.setFirstUnloaded();
        }
    }

    public void playScreenShotSound() {
        playSound(mScreenshotMusic);
    }

    public void playSound(int soundId) {
        if (soundId != 0 && soundId != -1) {
            mSoundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    public void putResultData(String name, boolean value) {
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        resultIntent.putExtra(name, value);
    }

    public void release() {
        if (mediaPlayerDelegate != null) {
            mediaPlayerDelegate.release();
            mediaPlayerDelegate.setFirstUnloaded();
        }
    }

    public void releasePlayer() {
        Logger.d(TAG, "releasePlayer");
        MediaPlayerDelegate.setIUserInfo(null);
        MediaPlayerDelegate.setIVideoHistoryInfo(null);
        MediaPlayerDelegate.setILanguageCode(null);
        MediaPlayerDelegate.setICacheInfo(null);
        MediaPlayerDelegate.mIPayCallBack = null;
    }

    private DetailModel mModel;
    private DetailContentPanel mContentPanel;
    private DetailSubPanel mSubPanel;

    private String mLanguage;
    private int mScreenshotMusic;
    private SoundPool mSoundPool;
    YoukuPlayer mYoukuPlayer;

    PluginFullScreenPlay mPluginFullscreen;
    PluginSmall mPluginSmall;

}
