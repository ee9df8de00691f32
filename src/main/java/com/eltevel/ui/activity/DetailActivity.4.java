package com.eltevel.ui.activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import com.eltevel.android.Youku;
import com.eltevel.detail.DetailModel;
import com.eltevel.detail.vo.Annotation;
import com.eltevel.detail.vo.CommentsInfo;
import com.eltevel.detail.vo.EasterEggs;
import com.eltevel.detail.vo.GoodsInfo;
import com.eltevel.detail.vo.Interactive;
import com.eltevel.detail.vo.SliderInfo;
import com.eltevel.detail.vo.VideoList;
import com.eltevel.detail.vo.VideoNoticeBottom;
import com.eltevel.detail.vo.VideoNoticeTop;
import com.eltevel.detail.vo.VideoState;
import com.eltevel.detail.vo.VoteInfo;
import com.eltevel.detail.widget.DetailContentPanel;
import com.eltevel.detail.widget.DetailSubPanel;
import com.eltevel.service.chat.ChatManager;
import com.eltevel.videoshare.SinaShare;
import com.eltevel.videoshare.WBShareActivity;
import com.youku.phone.detail.plugin.PluginSmall;
import com.youku.phone.detail.plugin.fullscreen.PluginFullScreenPlay;
import com.youku.phone.detail.plugin.fullscreen.VideoRecordUpdateView;
import com.youku.player.base.YoukuBasePlayerActivity;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DetailRecomment;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.RelatedVideo;
import com.youku.vo.UserBean;
import java.util.ArrayList;
import java.util.HashMap;

public class DetailActivity extends YoukuBasePlayerActivity implements DetailModel.Callbacks {

    private static final String TAG = DetailActivity.class.getSimpleName();

    private DetailContentPanel mContentPanel;
    private DetailSubPanel mSubPanel;

    public Handler detailHandler;

    private NewVideoDetail mVideoDetail;
    private DetailRecomment mVideoRecommend;
    private ArrayList<VoteInfo> mVotes;
    private VideoState mVideoState;
    private boolean mHasVideoList;
    private VideoList mVideoList;
    private boolean mIsAttention;
    private Youku.Type type;
    private String id, title;
    public String playlistCode; //播单code
    private String action;

    private MediaPlayerDelegate mediaPlayerDelegate;
    PluginSmall mPluginSmall;
    PluginFullScreenPlay mPluginFullscreen;
    public ArrayList<SliderInfo> mToBeCheck;
    public boolean mSliderPointNeedChecked;
    public String mAlbumIdUseToLoadInfo;

    VideoRecordUpdateView tUpdateView;

    private boolean mNeedUpdateAttention;
    private NewVideoDetail mAtteBackVideoDetail;
    private boolean mIsNeedUpdateNextVideoWithRecommend;

    public VideoList getVideoList() {
        return mVideoList;
    }

    public NewVideoDetail getmVideoDetail() {
        return mVideoDetail;
    }

    public enum NextVideoType {
        /**
         * 精彩剧集
         */
        VIDEO,
        /**
         * 在看电影
         */
        FEATURE,
        /**
         * 推荐
         */
        RECOMMEND;
    }

    @Override
    public void goFullScreen() {
        super.goFullScreen();
    }

    /**
     * Switches the page to another video: it tears down the current playback now and starts the
     * new one after 200 ms. A non-empty album id wins over vid, and the playlist code is used only
     * when there is no album id. If detailHandler is null, nothing is played.
     */
    public void goRelatedVideo(final String vid, final String paramPlayListCode, final String prmAlbumIdUseToLoadInfo) {
        release();
        clear();
        // type is set at once, but id keeps its old value until the delayed task runs.
        if (TextUtils.isEmpty(prmAlbumIdUseToLoadInfo)) {
            type = Youku.Type.VIDEOID;
        } else {
            type = Youku.Type.SHOWID;
            mAlbumIdUseToLoadInfo = prmAlbumIdUseToLoadInfo;
        }
        clearPayPage();
        if (detailHandler != null) {
            // Drops every pending task and message on this handler, including an earlier
            // goRelatedVideo still waiting out its delay, so only the latest request starts
            // playing.
            detailHandler.removeCallbacksAndMessages(null);
            detailHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (TextUtils.isEmpty(prmAlbumIdUseToLoadInfo)) {
                        id = vid;
                    } else {
                        id = prmAlbumIdUseToLoadInfo;
                    }

                    // Playlist code and action from the previous video are cleared so they don't
                    // carry over. playlistCode is set again only on the vid-with-playlist path.
                    playlistCode = null;

                    action = null;
                    mPluginFullscreen.resetFirstPlay();
                    if (!TextUtils.isEmpty(prmAlbumIdUseToLoadInfo)) {

                        PlayVideoInfo playVideoInfo = new PlayVideoInfo.Builder(prmAlbumIdUseToLoadInfo)
                                .setAlbumID(prmAlbumIdUseToLoadInfo).setNoAdv(false).setFromYouku(false).build();
                        mediaPlayerDelegate.playVideo(playVideoInfo);

                    } else {
                        if (TextUtils.isEmpty(paramPlayListCode)) {
                            PlayVideoInfo playVideoInfo = new PlayVideoInfo.Builder(vid).setTudouQuality(4)
                                    .setNoAdv(false).setFromYouku(false).build();
                            mediaPlayerDelegate.playVideo(playVideoInfo);

                        } else {
                            playlistCode = paramPlayListCode;
                            PlayVideoInfo playVideoInfo = new PlayVideoInfo.Builder(vid).setTudouQuality(4)
                                    .setPlaylistCode(playlistCode).setNoAdv(false).setFromYouku(false).build();
                            mediaPlayerDelegate.playVideo(playVideoInfo);
                        }
                    }
                    // Detail data is requested only after playVideo has been called with the new
                    // id.
                    getDetailLayoutData();
                }
            }, 200L);
        }
    }

    @Override
    public void goSmall() {
        super.goSmall();
    }

    public void interceptClickEvent(View v) {
        Logger.d(TAG, "interceptClickEvent v = " + v.getClass().getSimpleName() + " id = " + v.getId());
    }

    public boolean ismHasVideoList() {
        return mHasVideoList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (WBShareActivity.isBlackMobile()) {
            SinaShare.getInstance().authorizeCallBack(requestCode, resultCode, data);
        }
        // 201 is the full-screen return. Only resultCode 202 with player info present restores or
        // switches playback. Any other outcome drops back to the small player and ends playback.
        if (requestCode == 201) {
            // 退出完全屏播放
            if (resultCode == 202 && mediaPlayerDelegate.videoInfo != null) {
                // data is read without a null check on this path.
                id = data.getStringExtra("video_id");
                boolean replay = data.getBooleanExtra("replay", false);
                String playtype = mediaPlayerDelegate.videoInfo.playType;
                getPlayerUiControl().setOnPause(false);
                if (replay) {
                    mediaPlayerDelegate.pluginManager.onPrepared();
                    mediaPlayerDelegate.pluginManager.onLoading();
                    mediaPlayerDelegate.start();
                    // Replay restarts from 0. Danmaku are rewound only for non-external videos.
                    mediaPlayerDelegate.videoInfo.setProgress(0);
                    if (!mediaPlayerDelegate.videoInfo.isExternalVideo) {
                        getPlayerUiControl().getDanmakuManager().seekToDanmaku(0);
                    }
                    onRePlay();
                    if (mPluginFullscreen != null) {
                        mPluginFullscreen.showLoadingBychangeVideo();
                    }
                } else {// 拿换视频的播放数据
                    // Switching video clears the old video info and marks the play type as "net"
                    // before goRelatedVideo posts the new load.
                    clear();
                    id = data.getStringExtra("video_id");
                    mediaPlayerDelegate.videoInfo.clear();
                    mediaPlayerDelegate.pluginManager.onPrepared();
                    mediaPlayerDelegate.videoInfo.playType = "net";
                    goRelatedVideo(data.getStringExtra("video_id"), null, null);
                    if (mPluginFullscreen != null) {
                        mPluginFullscreen.showLoadingBychangeVideo();
                    }
                }

                ChatManager.getInstance().fullscreenDismissChatIcon();
            } else { // 播完后回小屏容错
                Logger.e("test", "EndActivity onActivityResult error resultCode = " + resultCode);
                mediaPlayerDelegate.playCompleteGoSmall();
                onPlayEnd();
            }

        } else if (requestCode == 1001) {
            // For 1001, resultCode 10000 carries a video id to switch to. Any other result only
            // refreshes the sub panel.
            if (resultCode != 10000) {
                updateSub();
            } else {
                id = data.getStringExtra("video_id");
                goRelatedVideo(id, null, null);
            }

        }

        if (requestCode == 2000) {
            Logger.d(TAG, "onActivityResult LoginActivity.LOGIN_REQUEST isVip = " + UserBean.getInstance().getUserName()
                    + "---" + UserBean.getInstance().isVip);
            // After login, data may be null. Both flags then stay false and only the replay step
            // below runs.
            boolean tFromScreenshot = false;
            boolean tFromVideoRecord = false;
            if (data != null) {
                tFromScreenshot = data.getBooleanExtra("detail.go.loginactivity.from.screenshot", false);
            }
            if (data != null) {
                tFromVideoRecord = data.getBooleanExtra("detail.go.loginactivity.from.videorecord", false);
            }
            Logger.d(TAG, "onActivityResult LoginActivity.LOGIN_REQUEST tFromScreenshot = " + tFromScreenshot);
            Logger.d(TAG, "onActivityResult LoginActivity.LOGIN_REQUEST tFromVideoRecord = " + tFromVideoRecord);

            if (tFromScreenshot) {
                String tImgPath = data.getStringExtra("detail.screenshot.imgpath");
                Logger.d(TAG, "onActivityResult LoginActivity.LOGIN_REQUEST tImgPath = " + tImgPath);
                if (mediaPlayerDelegate != null) {
                    mediaPlayerDelegate.start();
                }
                onBtnCommentClicked(tImgPath);
            } else if (tFromVideoRecord) {
                final String tShareType = data.getStringExtra("detail.videorecord.share.type");
                final String tShareUrl = data.getStringExtra("detail.videorecord.share.url");
                final String videoId = data.getStringExtra("detail.videorecord.share.videoid");
                final String title = data.getStringExtra("detail.videorecord.share.video.title");
                final String img = data.getStringExtra("detail.videorecord.share.video.img");
                final String videotitle = data
                                .getStringExtra("detail.videorecord.share.video.title.for.url");
                Logger.d(TAG, "onActivityResult LoginActivity.LOGIN_REQUEST tShareType = " + tShareType
                        + " tShareUrl = " + tShareUrl + " videoId = " + videoId);
                updateVideoRecordInternal(videoId, img, title, videotitle, tShareUrl, tShareType);
                // Retry resends the same share arguments captured from this result.
                tUpdateView.mBtnRetry.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        updateVideoRecordInternal(videoId, img, title, videotitle, tShareUrl, tShareType);
                    }
                });
            }
            // Runs after every login result, whether or not a screenshot or recording flow
            // followed.
            replayWhenStateChange(false);
        }

        if (requestCode == 20002) {
            Logger.d(TAG, "onActivityResult VipBuyFragment.REQUESTCODE  isVip = "
                    + UserBean.getInstance().getUserName() + "---"
                    + UserBean.getInstance().isVip);
            replayWhenStateChange(false);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.d(TAG, "onAttachedToWindow");
    }

    /**
     * Applies a follow/unfollow result to the player only when it is for the video now loaded.
     * Otherwise, or while no player info exists yet, the detail is kept in mAtteBackVideoDetail
     * with mNeedUpdateAttention set. mIsAttention is updated in every case.
     */
    public void onAttentionCallBack(NewVideoDetail detail, boolean atte) {
        Logger.d("yueliang", "onAttentionCallBack atte = " + atte);
        mIsAttention = atte;
        if (mediaPlayerDelegate == null || mediaPlayerDelegate.videoInfo == null) {
            mNeedUpdateAttention = true;
            mAtteBackVideoDetail = detail;
            return;
        }
        boolean match = false;
        Youku.VideoType type = Youku.VideoType.create(detail);
        if (type != null) {
            // Albums compare aid with the show id. Other types compare iid with the vid, falling
            // back to aid with the show id. A null type leaves match false.
            if (type == Youku.VideoType.ALBUM) {
                match = detail.detail.aid.equals(mediaPlayerDelegate.videoInfo.getShowId());
            } else if (!TextUtils.isEmpty(detail.detail.iid)) {
                match = detail.detail.iid.equals(mediaPlayerDelegate.videoInfo.getVid());
            } else if (!TextUtils.isEmpty(detail.detail.aid)) {
                match = detail.detail.aid.equals(mediaPlayerDelegate.videoInfo.getShowId());
            }
        }

        Logger.d("yueliang", "onAttentionCallBack match = " + match);
        if (match) {
            mediaPlayerDelegate.videoInfo.setAttention(atte);
            if (atte) {
                mediaPlayerDelegate.pluginManager.onSubscribe();
            } else {
                mediaPlayerDelegate.pluginManager.onUnSubscribe();
            }
        } else {
            mNeedUpdateAttention = true;
            mAtteBackVideoDetail = detail;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showFloatIcon();
    }

    @Override
    public void onBatteryChanged(int level, int scale, int status) {
        // Integer percent, e.g. level 45 of scale 50 gives 90.
        int percent = (level * 100) / scale;
        if (mPluginFullscreen != null) {
            mPluginFullscreen.setbattery(percent, status);
        }
    }

    @Override
    public void onBindComments(String source, CommentsInfo news, CommentsInfo hot) {
        Logger.d(TAG, "onBindComments news = " + news + ", hots = " + hot);
        mContentPanel.buildAndAddCommentBar(source, news, hot);
    }

    @Override
    public void onBindEggs(EasterEggs eggs) {
        Logger.d(TAG, "onBindEggs");
        mContentPanel.buildAndAddEasterEggs(eggs);
    }

    @Override
    public void onBindGoodsInfo(boolean show, GoodsInfo goodsInfo) {
        Logger.d(TAG, "onBindGoodsInfo skipGoods = " + show);
        // show true removes the goods bar and clears the full-screen goods info. A bar is built
        // only for non-null info with error 0.
        if (show) {
            mPluginFullscreen.setGoodsInfo(null);
            mContentPanel.removeGoodsBar();
        } else if (goodsInfo != null && goodsInfo.error == 0) {
            mContentPanel.buildAndAddGoodsBar(goodsInfo);
            mPluginFullscreen.setGoodsInfo(goodsInfo);
        }
    }

    @Override
    public void onBindHD(boolean show, String vid, ArrayList<VideoNoticeTop> topNotice, ArrayList<VideoNoticeBottom> bottomNotice,
            ArrayList<VoteInfo> votes, ArrayList<Annotation> annotations) {
        Logger.d(TAG, "onBindHD");
        // Votes are kept even when show is false. An open vote page is torn down whenever new HD
        // data arrives.
        mVotes = votes;
        if (show) {
            checkSliderItem(SliderInfo.SliderType.VOTE);
        }
        if (mSubPanel.getCurrentState() == DetailSubPanel.PageState.VOTE) {
            mSubPanel.removeAllFragment();
        }
        mPluginFullscreen.setHdInfos(vid, topNotice, bottomNotice, votes, annotations);
    }

    @Override
    public void onBindHtml5Bar(int position, String url, Interactive.Html5 html5) {
        mContentPanel.buildAndAddHtml5(position, html5);
    }

    @Override
    public void onBindRecommend(DetailRecomment recommend) {
        Logger.d(TAG, "onBindRecommend mIsNeedUpdateNextVideoWithRecommend = " + mIsNeedUpdateNextVideoWithRecommend);
        mVideoRecommend = recommend;
        mContentPanel.buildAndAddRecommendBar(mVideoDetail, recommend);
        if (mPluginFullscreen != null) {
            mPluginFullscreen.setVideoRecommend(recommend);
        }
        // The next-video choice is made only once per request: the flag is cleared at the end.
        if (mIsNeedUpdateNextVideoWithRecommend) {
            boolean tHasNext = false;
            String tCurVid = getCurrentVid();
            String tNextVid = "";
            String tNextAlbumId = "";
            NextVideoType tNextVideoType = NextVideoType.VIDEO;

            // 下一集取推荐列表的第一个
            if (TextUtils.isEmpty("")) {
                if (mVideoRecommend != null && mVideoRecommend.getCount() > 0) {
                    RelatedVideo r = mVideoRecommend.get(0);
                    tNextVideoType = NextVideoType.RECOMMEND;
                    tNextVid = r.videoid;
                    tNextAlbumId = r.showid;
                    tHasNext = true;
                    Logger.d(TAG, "onBindRecommend next r = " + r);
                }
            }
            Logger.d(TAG, "onBindRecommend tHasNext = " + tHasNext + " tCurVid = " + tCurVid + " tNextVid = "
                    + tNextVid + ", tNextAlbumId = " + tNextAlbumId + ", tNextVideoType = " + tNextVideoType);
            // Small and full-screen players get the same next-video values.
            mPluginSmall.setHasNextVideo(tHasNext, tCurVid, tNextVid, tNextAlbumId, tNextVideoType);
            mPluginFullscreen.setHasNextVideo(tHasNext, tCurVid, tNextVid, tNextAlbumId, tNextVideoType);
            mIsNeedUpdateNextVideoWithRecommend = false;
        }
    }

    @Override
    public void onBindSelectnessBar(String source, Interactive item) {
        mContentPanel.buildAndAddSelectness(item);
        // 精选视频区曝光量
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("actiontype", "cmsthemeshow");
        map.put("vid", getCurrentVid());
        Util.trackExtendCustomEvent("详情页精选视频区曝光量", "播放器", "", map);
    }

    @Override
    public void onBindSlider(ArrayList<SliderInfo> sliders) {
        // Counted before any slider is removed, as 1 more than the incoming list, e.g. 4 sliders
        // give 5; null gives 0. This count, not the final list size, goes to buildAndAddSlider.
        int size = (sliders == null ? 0 : 1 + sliders.size());
        Logger.d(TAG, "onBindSlider slider = " + (size == 0 ? null : size));
        if (sliders != null && sliders.size() > 0) {
            // 精彩看点
            int indexPoint = sliders.indexOf(new SliderInfo(SliderInfo.SliderType.POINT));
            Logger.d(TAG, "onBindSlider SliderPoint index = " + indexPoint);
            if (indexPoint != -1) {
                Logger.d(TAG, "onBindSlider videoinfo = " + getCurrentVideoInfo() + ", vid = " + getCurrentVid());
                if (getCurrentVideoInfo() == null || TextUtils.isEmpty(getCurrentVid())) {// 详情页数据未加载完,因此暂时从集合中删除精彩看点的模块
                    mSliderPointNeedChecked = true;
                    // Moved, not dropped: it is parked in mToBeCheck with mSliderPointNeedChecked
                    // set, to be rechecked once video info and vid exist.
                    mToBeCheck.add(sliders.remove(indexPoint));
                } else {
                    ArrayList tPoints = getCurrentVideoInfo().getPoints();
                    Logger.d(TAG, "onBindSlider point size = " + (tPoints != null ? tPoints.size() : " null."));
                    if (tPoints == null || tPoints.size() <= 0) {// 没有看点时删除精彩看点的模块
                        sliders.remove(indexPoint);
                    }
                }
            }

            int indexFeature = sliders.indexOf(new SliderInfo(SliderInfo.SliderType.FEATURE));
            Logger.d(TAG, "onBindSlider Sliderfeature index = " + indexFeature);
            if (indexFeature != -1) {
                // Feature and vote sliders are always taken out of the list here and parked in
                // mToBeCheck.
                mToBeCheck.add(sliders.remove(indexFeature));
            }
            int indexVote = sliders.indexOf(new SliderInfo(SliderInfo.SliderType.VOTE));
            Logger.d(TAG, "onBindSlider Slidervote index = " + indexVote);
            if (indexVote != -1) {
                mToBeCheck.add(sliders.remove(indexVote));
            }
            mContentPanel.buildAndAddSlider(size, mVideoDetail, sliders);
            mContentPanel.setVideoState(mVideoState);
            // 圆片曝光次数
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("actiontype", "cmscardshow");
            String type = "";
            // Joins the remaining slider titles with "、", e.g. three sliders give "A、B、C". Removed
            // sliders are not counted.
            for (int i = 0; i < sliders.size(); i++) {
                type = type + sliders.get(i).mTitle;
                if (i != sliders.size() - 1) {
                    type = type + "、";
                }
            }
            map.put("type", type);
            Util.trackExtendCustomEvent("cms圆片曝光次数", "播放器", "", map);
        }


    }

    @Override
    public void onBindSpecialTopic(String vid, Interactive item) {
        Logger.d(TAG, "onBindSpecialTopic vid = " + vid + ", interactive = " + item);
        mContentPanel.buildAndAddSpecialTopic(item);
    }
}
