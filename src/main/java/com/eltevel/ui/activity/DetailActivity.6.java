package com.eltevel.ui.activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ToggleButton;

import cn.com.mma.mobile.tracking.api.Countly;

import com.eltevel.android.R;
import com.eltevel.android.TudouApi;
import com.eltevel.android.Youku;
import com.eltevel.android.chat.ChatFragment;
import com.eltevel.detail.DetailModel;
import com.eltevel.detail.DetailPlaylistShareData;
import com.eltevel.detail.DetailSeriesShareData;
import com.eltevel.detail.Test;
import com.eltevel.detail.vo.DetailFeature;
import com.eltevel.detail.vo.Video;
import com.eltevel.detail.vo.VideoList;
import com.eltevel.detail.vo.VoteInfo;
import com.eltevel.detail.widget.DetailSubPanel;
import com.eltevel.service.chat.ChatManager;
import com.youku.http.TudouURLContainer;
import com.youku.phone.detail.plugin.PluginSmall;
import com.youku.phone.detail.plugin.fullscreen.PluginFullScreenPlay;
import com.youku.phone.detail.plugin.fullscreen.VideoRecordUpdateView;
import com.youku.player.base.YoukuBasePlayerActivity;
import com.youku.player.base.YoukuPlayerView;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DetailRecomment;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.RelatedVideo;
import java.util.ArrayList;

public class DetailActivity extends YoukuBasePlayerActivity implements DetailModel.Callbacks {

    private static final String TAG = DetailActivity.class.getSimpleName();
    public static final String TAG_EXCEPTION = TAG + "_EXCEPTION";

    private boolean fullscreen;

    private DetailModel mModel;

    
    public String playlistCode;
    private String title;
    public boolean isFromLocal;

    public String vidoebrief;

    public String mAlbumIdUseToLoadInfo;
    private String id;
    private Youku.Type type;

    private VideoList mVideoList;
    private NewVideoDetail mVideoDetail;
    private DetailFeature mVideoFeature;
    private DetailRecomment mVideoRecommend;

    private BroadcastReceiver networkReceiver;
    private int mScreenshotMusic;
    private SoundPool mSoundPool;
    private FragmentManager mFragmentManager;

    private boolean mIsNeedUpdateNextVideo;
    private boolean mIsNeedUpdateNextVideoWithFeature;
    private boolean mIsNeedUpdateNextVideoWithRecommend;
    private boolean mNextVideoGetted;

    private ImageView mBtnBack;
    private DetailSubPanel mSubPanel;
    
    private MediaPlayerDelegate mediaPlayerDelegate;
    public boolean mIsFromDanmu;

    PluginFullScreenPlay mPluginFullscreen;
    PluginSmall mPluginSmall;
    YoukuPlayerView mYoukuPlayerView;
    VideoRecordUpdateView tUpdateView;
    
    public enum NextVideoType {
        VIDEO, FEATURE, RECOMMEND
    }


    public void onBtnPodcastClicked() {
        // The same "click.interval" key is used by the podcast, point and vote buttons.
        if (Util.isGoOn("click.interval", 1000L)) {
            Youku.VideoType type = Youku.VideoType.create(mVideoDetail);
            // Only playlist and UGC videos open the uploader page. Other types are logged with a
            // RuntimeException so the log carries a stack trace.
            if (type == Youku.VideoType.PLAYLIST || type == Youku.VideoType.UGC) {

                Intent intent = new Intent(this, NewPodcastActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("username", mVideoDetail.detail.username);
                bundle.putString("userid", mVideoDetail.detail.userid + "");
                bundle.putString("from", "detail");

                intent.putExtras(bundle);
                Youku.startActivityForResult(this, intent, 1001);
            } else {
                Logger.d(TAG_EXCEPTION, "onBtnPodcastClicked type = " + type, new RuntimeException());
            }
        }
    }


    public void onBtnPointClicked() {
        if (Util.isGoOn("click.interval", 1000L)) {
            if (mediaPlayerDelegate != null && mediaPlayerDelegate.videoInfo != null) {
                ArrayList points = mediaPlayerDelegate.videoInfo.getPoints();
                if (points != null && points.size() > 0) {
                    mSubPanel.initialize(DetailSubPanel.PageState.POINT, null, mediaPlayerDelegate.videoInfo);

                } else {
                    Util.showTips("暂无看点。");
                }
            } else {
                Util.showTips("视频信息尚未成功获取，请稍后再试。");
            }
        }
    }

    BindActivity mShareDialog;

    public void onBtnShareClicked() {
        if (Util.isGoOn("onClick_share")) {
            if (mediaPlayerDelegate != null && mediaPlayerDelegate.videoInfo != null && mVideoDetail!=null) {
                dissmissPauseAD();
                Logger.d(TAG, "onBtnShareClicked title = " + mediaPlayerDelegate.videoInfo.getTitle());

                Bundle bundle = new Bundle();
                bundle.putString("videoTitle", mediaPlayerDelegate.videoInfo.getTitle());
                bundle.putString("videoUrl", mediaPlayerDelegate.videoInfo.getWeburl());
                bundle.putString("itemCode", mediaPlayerDelegate.videoInfo.getVid());
                bundle.putString("picUrl", mediaPlayerDelegate.videoInfo.getimgUrl());
                String detaildesc = mVideoDetail.detail.desc;
                // The summary is cut to 35 characters plus "...": a 50-character description
                // becomes its first 35 characters followed by "...", 38 characters in all.
                if (detaildesc != null && detaildesc.length() >= 35) {
                    bundle.putString("summary", detaildesc.substring(0, 35) + "...");
                } else {
                    bundle.putString("summary", detaildesc + "...");
                }
                Video voja = null;
                // Any failure looking up the list entry is swallowed, so the fallback play count
                // stays 0.
                try {
                    voja = mVideoList.getVideoByVideoId(mediaPlayerDelegate.videoInfo.getVid());
                } catch (Exception e) {
                }
                int totalCount = 0;
                if (voja != null)
                    totalCount = voja.playtimes_count;
                mShareDialog = TudouApi.shareVideo(this, mediaPlayerDelegate.videoInfo.getTitle(), mediaPlayerDelegate.videoInfo.getWeburl(), mediaPlayerDelegate.videoInfo.getVid(),
                        mediaPlayerDelegate.videoInfo.getItem_img_16_9(), detaildesc, 6, false, mediaPlayerDelegate.videoInfo.getChannel_name(), getVideoBrief(),
                        null, TextUtils.isEmpty(mediaPlayerDelegate.videoInfo.getShowId()), mIsFromDanmu, mediaPlayerDelegate.videoInfo.getCid() + "", mediaPlayerDelegate.videoInfo.getItemShortDesc(),
                        mediaPlayerDelegate.videoInfo.getItemPlayTimes() == 0L ? totalCount : mediaPlayerDelegate.videoInfo.getItemPlayTimes());
            } else {
                Util.showTips("视频信息尚未成功获取，请稍后再试。");
            }
        }
    }

    private ArrayList<VoteInfo> mVotes;

    
    public void onBtnVoteClicked() {
        if (Util.isGoOn("click.interval", 800L)) {
            if (mVotes != null && mVotes.size() > 0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("bundle.video.vote", mVotes);
                // The vote panel receives the current playback position along with the votes.
                bundle.putInt("bundle.video.position", mediaPlayerDelegate.getCurrentPosition());
                mSubPanel.initialize(DetailSubPanel.PageState.VOTE, bundle);
            } else {
                Util.showTips("加载失败，请重载后再试");
            }
        }
    }

    
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // In vertical fullscreen with no ad showing, portrait is forced and the incoming
        // configuration is rewritten to portrait before the superclass sees it, so the player lays
        // out for portrait even if the device reported landscape.
        if (isVerticalFullScreen() && !mediaPlayerDelegate.isADShowing) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            configuration.orientation = Configuration.ORIENTATION_PORTRAIT;
            super.onConfigurationChanged(configuration);
        } else {
            // Otherwise the normal path runs: the chat fragment rebuilds its conversation view and
            // the page is laid out again for the new size.
            super.onConfigurationChanged(configuration);
            Fragment fragment = mSubPanel.getCurrentFragment();
            if(fragment != null && fragment instanceof ChatFragment){
                ((ChatFragment) fragment).resetConversationFragment();
            }
            doLayout();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long start = System.currentTimeMillis();
        
        com.eltevel.android.chat.ChatManager.getInstance().setIsRealConnect(false);
        com.eltevel.android.chat.ChatManager.getInstance().getTokenAndConnect(this, false, true);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Android requires window features to be requested before setContentView; calling it later
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_detail);

        mModel = new DetailModel();
        mModel.setCallback(this);

        mFragmentManager = getFragmentManager();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction("com.eltevel.service.download.ACTION_CREATE_DOWNLOAD_ONE_READY");
        filter.addAction("com.eltevel.service.download.ACTION_CREATE_DOWNLOAD_ONE_FAILED");
        // The model receives headset, battery and download broadcasts. It is unregistered in
        // onDestroy, and unregistering it a second time would throw IllegalArgumentException.
        registerReceiver(mModel, filter);
        setupViews();

        getIntentData();
        
        Logger.d(TAG, "onCreate initLayout takes " + (System.currentTimeMillis() - start) + " ms.");

        long playerStart = System.currentTimeMillis();
        initPlayer();

        // Local playback starts no loader.
        if (!isFromLocal)
            mModel.startLoader(this, id, mAlbumIdUseToLoadInfo, playlistCode, type);

        mYoukuPlayerView = (YoukuPlayerView) findViewById(R.id.main_player_view);
        mYoukuPlayerView.initialize(this, 10002, com.youku.config.Profile.getPid(), Youku.versionName, Youku.User_Agent, false,
                Long.valueOf(TudouURLContainer.TIMESTAMP), "YOUR_APP_SECRET");
        Logger.d(TAG, "onCreate initPlayer takes " + (System.currentTimeMillis() - playerStart) + " ms.");

        // 增加埋点
        if (Countly.sharedInstance().getSdk() == null) {
            Countly.LOG = false;
            Countly.sharedInstance().init(getApplicationContext(), com.youku.http.URLContainer.MMA_CONFIG_HOST);
            Countly.sharedInstance().setTrackLocation(true, getApplicationContext());
        }
        Logger.d(TAG, "onCreate takes " + (System.currentTimeMillis() - start) + " ms.");

      

        // At most 10 sounds can play at once on the music stream.
        mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        try {
            // A failed load leaves the id at 0, which onDestroy treats as nothing to unload.
            mScreenshotMusic = mSoundPool.load(this, R.raw.screenshot, 1);
        } catch (Exception e) {
            mScreenshotMusic = 0;
        }

        tUpdateView = (VideoRecordUpdateView) findViewById(R.id.record_updateview);

        String url = getIntent().getDataString();
        if (!TextUtils.isEmpty(url)) {
            Test.onStartFromH5(url);
        }
        
        // A launch can ask to open a chat room straight away, using the room id and video id from
        // the extras.
        if(getIntent().getBooleanExtra("intent.extra.open.chat", false)){
            onBtnChatClicked(getIntent().getStringExtra("intent.extra.chat.roomid"), getIntent().getExtras().getString("video_id"));
        }

    }

    @Override
    public void onCreateDownloadTaskComplete(boolean success, String vid) {
        Logger.d(TAG, "onCreateDownloadTaskComplete success = " + success + ", vid = " + vid);
        // Results for any other video are ignored. Success disables the download button for the
        // current video, and failure re-enables it so the user can retry.
        if (!TextUtils.isEmpty(vid) && vid.equals(getCurrentVid())) {
            if (success) {
                mPluginFullscreen.disableDownload();
            } else {
                mPluginFullscreen.enableDownload();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        networkReceiver = null;
        vidoebrief = null;

        DetailPlaylistShareData.clear();
        DetailSeriesShareData.clear();

        // Paired with registerReceiver in onCreate.
        unregisterReceiver(mModel);
        disableOrientation();
        // Only ids that SoundPool actually returned are unloaded; 0 and -1 mean nothing was
        // loaded.
        if (mScreenshotMusic != 0 && mScreenshotMusic != -1) {
            mSoundPool.unload(mScreenshotMusic);
        }

        releasePlayer();

        checkAndRestore3GPlay();
    }

    public void onFavor() {
        ToggleButton ff = (ToggleButton) findViewById(R.id.view_player_favorite);
        // The favourite toggle may be absent from the current layout.
        if (ff != null)
            ff.setChecked(true);
    }

    @Override
    public void onFinishBinding() {
    }

    @Override
    public void onFullscreenListener() {
        fullscreen = true;

        if (mBtnBack != null) {
            mBtnBack.setVisibility(View.GONE);
        }
        if (mPluginSmall != null) {
            mPluginSmall.onFullScreen();
        }

        if (mPluginFullscreen != null) {

            mPluginFullscreen.onFullScreen();
        }
        
        ChatManager.getInstance().fullscreenDismissChatIcon();
        
        Fragment childFragment = mSubPanel.getCurrentFragment();
        if(childFragment != null && childFragment instanceof ChatFragment){
            ((ChatFragment) childFragment).hideAllDialog();
        }

    }

    
    @Override
    public void onGetNextVideoInfo(boolean hasNext, String tCurVid, String tNextVid) {
        Logger.d(TAG, "onGetNextVideoInfo hasNext = " + hasNext + " currentVid = " + tCurVid + " nextVid = " + tNextVid + ", mIsNeedUpdateNextVideo = "
                + mIsNeedUpdateNextVideo);
        boolean tHasNext = false;
        String tNextVideoId = "";
        String tNextAlbumId = "";
        NextVideoType tNextVideoType = NextVideoType.VIDEO;
        mNextVideoGetted = true;
        Youku.VideoType tType = Youku.VideoType.create(mVideoDetail);
        // For UGC the next-video fields on the current video info are cleared, so only the episode
        // and recommendation fallbacks can supply a next video.
        if (mIsNeedUpdateNextVideo) {
            Logger.d(TAG, "onGetNextVideoInfo tType = " + tType);
            if (tType == Youku.VideoType.UGC) {
                mediaPlayerDelegate.videoInfo.setHaveNext(0);
                mediaPlayerDelegate.videoInfo.nextVideoId = null;
                mediaPlayerDelegate.videoInfo.nextVideoTitle = null;
                mediaPlayerDelegate.videoInfo.playlistCode = null;
                hasNext = false;
                tNextVideoId = null;
            }
        }
        if (!TextUtils.isEmpty(tCurVid) && mediaPlayerDelegate != null && mediaPlayerDelegate.videoInfo != null) {
            // The model's answer counts only if it is for the video still playing and names a next
            // video; a stale answer for an earlier video is ignored.
            if (tCurVid.equals(mediaPlayerDelegate.videoInfo.getVid()) && !TextUtils.isEmpty(tNextVid)) {
                
                tHasNext = hasNext;
                tNextVideoId = tNextVid;
            }
            Logger.d(TAG, "onGetNextVideoInfo tHasNext = " + tHasNext);

           
            // Local playback never falls back to episodes or recommendations.
            if (!tHasNext && !"local".equals(mediaPlayerDelegate.videoInfo.getPlayType())) {
                Logger.d(TAG, "onGetNextVideoInfo tType = " + tType);
                if (tType != null) {
                    if (tType == Youku.VideoType.ALBUM) { 
                        Logger.d(TAG, "onGetNextVideoInfo mVideoFeature = " + mVideoFeature + " count = "
                                + (mVideoFeature != null ? mVideoFeature.getCount() : "0"));
                        if (mVideoFeature != null && mVideoFeature.getCount() > 0) {
                            DetailFeature.Feature f = null;
                            // If the playing video is not in the episode list, playback continues
                            // from the first episode; otherwise the episode after it is used, and
                            // null means it was the last one.
                            if (mVideoFeature.getFeatureByVid(mediaPlayerDelegate.videoInfo.getVid()) == null)
                            {
                                // 取第一个
                                f = mVideoFeature.get(0);
                                Logger.d(TAG, "onGetNextVideoInfo first f = " + f);
                            } else {
                                f = mVideoFeature.getNextFeatureByVid(mediaPlayerDelegate.videoInfo.getVid());
                                Logger.d(TAG, "onGetNextVideoInfo next f = " + f);
                            }
                            if (f != null) {
                                tHasNext = true;
                                tNextVideoId = f.itemCode;
                                tNextVideoType = NextVideoType.FEATURE;
                            }
                        } else {
                            // 剧集列表尚未加载，标记待更新
                            mIsNeedUpdateNextVideoWithFeature = true;
                        }

                    }
                    Logger.d(TAG, "onGetNextVideoInfo tHasNext = " + tHasNext);

                    if (!tHasNext) {

                        Logger.d(TAG, "onGetNextVideoInfo mVideoRecommend = " + mVideoRecommend + " count = "
                                + (mVideoRecommend != null ? mVideoRecommend.getCount() : "0"));
                       
                        // The first recommendation supplies both the video id and its show id as
                        // the album id.
                        if (TextUtils.isEmpty(tNextVideoId) && mVideoRecommend != null && mVideoRecommend.getCount() > 0) {
                            RelatedVideo r = mVideoRecommend.get(0);
                            tHasNext = true;
                            tNextVideoId = r.videoid;
                            tNextAlbumId = r.showid;
                            tNextVideoType = NextVideoType.RECOMMEND;
                            Logger.d(TAG, "onGetNextVideoInfo next r = " + r);

                        } else {
                            // 推荐列表尚未加载，标记待更新
                            mIsNeedUpdateNextVideoWithRecommend = true;
                        }

                    }
                }
            }
        }
        Logger.d(TAG, "onGetNextVideoInfo tHasNext = " + tHasNext + " tCurVid = " + tCurVid
                + " tNextVid = " + tNextVideoId + ", tNextAlbumId = " + tNextAlbumId + ", tNextVideoType = " + tNextVideoType);
        // This runs even when nothing was found, so the plugins also learn that there is no next
        // video.
        mPluginSmall.setHasNextVideo(tHasNext, tCurVid, tNextVideoId, tNextAlbumId, tNextVideoType);
        mPluginFullscreen.setHasNextVideo(tHasNext, tCurVid, tNextVideoId, tNextAlbumId, tNextVideoType);
    }

}
