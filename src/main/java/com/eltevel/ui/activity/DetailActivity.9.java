package com.eltevel.ui.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import com.eltevel.detail.DetailModel;
import com.eltevel.detail.DetailSettings;
import com.eltevel.detail.fragment.ImagePreviewFragment;
import com.eltevel.detail.vo.DetailFeature;
import com.eltevel.detail.vo.SliderInfo;
import com.eltevel.detail.vo.VideoList;
import com.eltevel.detail.vo.VoteInfo;
import com.eltevel.detail.widget.Cling;
import com.eltevel.detail.widget.DetailContentPanel;
import com.eltevel.service.chat.ChatManager;
import com.youku.phone.detail.DetailUtil;
import com.youku.phone.detail.plugin.PluginSmall;
import com.youku.phone.detail.plugin.fullscreen.PluginFullScreenPlay;
import com.youku.phone.detail.plugin.fullscreen.VideoRecordUpdateView;
import com.youku.player.base.YoukuBasePlayerActivity;
import com.youku.player.base.YoukuPlayer;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.util.PlayerPreference;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.ChatDialogInfo;
import com.youku.vo.DetailRecomment;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.UserBean;
import com.youku.widget.HintView;
import java.util.ArrayList;

public class DetailActivity extends YoukuBasePlayerActivity implements DetailModel.Callbacks {
    private static final String TAG = DetailActivity.class.getSimpleName();

    private DetailContentPanel mContentPanel;
    VideoRecordUpdateView tUpdateView;
    private HintView mErrorView;
    private View mLoading;


    // 视频信息
    private String id;
    public int point = 0;

    private VideoList mVideoList;
    private boolean mHasVideoList;

    private NewVideoDetail mVideoDetail;
    private DetailFeature mVideoFeature;
    private DetailRecomment mVideoRecommend;
    private NewVideoDetail mAtteBackVideoDetail;
    private boolean mNeedUpdateAttention;
    private boolean mNextVideoGetted;

    private ArrayList<VoteInfo> mVotes;
    private boolean mIsFetchingData;

    private boolean mIsNeedUpdateNextVideoWithFeature;
    private boolean mIsNeedUpdateNextVideoWithRecommend;
    private boolean mIsNeedUpdateNextVideo;

    PluginFullScreenPlay mPluginFullscreen;
    PluginSmall mPluginSmall;

    YoukuPlayer mYoukuPlayer;
    private MediaPlayerDelegate mediaPlayerDelegate;

    private boolean mIsVideoRecordUpdating;

    // 图片预览
    private ImagePreviewFragment mImagePreview;
    private FragmentManager mFragmentManager;

    private boolean mOnVideoChangeNeedsLoad;

    // 引导页
    private View mUPlusClingCancle;
    private View mUPlusClingEnter;

    // const & enum
    public enum NextVideoType {
        VIDEO, FEATURE, RECOMMEND,
    }

    // 关联视频排行点标记
    public ArrayList<SliderInfo> mToBeCheck;
    public boolean mSliderPointNeedChecked;


    // 3G 播放
    public boolean SETTING_ALLOW_PLAY_ON_3G = false;
    public boolean mIsError;

    public void replayWhenStateChange(boolean isLoginChanged) {
        Logger.d(TAG, "replayWhenStateChange force = " + isLoginChanged);
        UserBean user = UserBean.getInstance();
        // Restarts playback only when the login state changed, an ad is showing that this user may
        // skip, or a VIP is on a pay video; in every case the subscription and login callbacks
        // below still run.
        if (isLoginChanged || (user.canSkipAd() && mediaPlayerDelegate.isADShowing)
                || (user.isVip && DetailUtil.isPayVideo(mediaPlayerDelegate.videoInfo))) {
            // The progress and vid are copied into the fields before videoInfo.clear(), because
            // the clear would otherwise lose the position and id needed to restart the same video.
            int point = mediaPlayerDelegate.videoInfo.getProgress();
            id = mediaPlayerDelegate.videoInfo.getVid();
            this.point = point;
            mediaPlayerDelegate.videoInfo.clear();

            clearPayPage();
            goPlayVideo();
        }

        updateSub();
        if (!user.isVip && DetailUtil.isPayVideo(mediaPlayerDelegate.videoInfo)) {
            mPluginFullscreen.onPayinfoShowLoginChange();
            mPluginSmall.onPayinfoShowLoginChange();
        }

        onLoginStatusChange(user.isLogin(), user);
    }

    public void seekTo(int point, boolean play) {
        if (mediaPlayerDelegate != null && mediaPlayerDelegate.videoInfo != null) {
            mediaPlayerDelegate.videoInfo.setProgress(point);
            mediaPlayerDelegate.seekTo(point);
            // In the error state playOnErrorState is used and the play flag is ignored; the
            // progress is saved on videoInfo first so it survives the error path.
            if (mIsError) {
                playOnErrorState();
            } else if (play) {
                mediaPlayerDelegate.start();
            }
        }
    }


    public void setDown() {
        if (mPluginFullscreen != null) {
            mPluginFullscreen.onDown();
        }
    }

    public void setEnable3GPLAY(boolean flag) {

        Logger.d(TAG, "setEnable3GPLAY flag = " + flag, new RuntimeException());

        // Once "allowONline3G" has been saved as true, later calls change neither the preference
        // nor SETTING_ALLOW_PLAY_ON_3G, yet the hint views below are still toggled by flag.
        if (!PlayerPreference.getPreferenceBoolean("allowONline3G", false)) {
            SETTING_ALLOW_PLAY_ON_3G = flag;
            PlayerPreference.savePreference("allowONline3G", flag);
        }
        if (flag) {
            // These two views are used without a null check, so both must exist in the current
            // layout; only detail_wifi_hint may be absent.
            findViewById(R.id.can_not_online_play_mobile_ll).setVisibility(View.GONE);
            findViewById(R.id.small_3g_playback).setVisibility(View.GONE);
            View mAddWifiView = findViewById(R.id.detail_wifi_hint);
            if (mAddWifiView != null) {
                mAddWifiView.setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.can_not_online_play_mobile_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.small_3g_playback).setVisibility(View.VISIBLE);
            View mAddWifiView = findViewById(R.id.detail_wifi_hint);
            if (mAddWifiView != null) {
                mAddWifiView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean setLoadOnVideoChanged() {
        Logger.d(TAG, "setLoadOnVideoChanged");
        // Stays true until the next startBinding resets it.
        mOnVideoChangeNeedsLoad = true;
        return true;
    }

    @Override
    public void setPadHorizontalLayout() {

    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        Logger.d(TAG, "setRequestedOrientation requestedOrientation = " + requestedOrientation);
        // Orientation requests are dropped when Util.isGoOn rejects this call for the key with 800
        // ms, when the user has no right to play, while a screenshot or recording overlay is
        // shown, or while a record update is running or its view is visible.
        if (!Util.isGoOn("plugin.fullscreen.screenshot", 800L, false)) {
            Logger.d(TAG, "setRequestedOrientation plugin.fullscreen.screenshot 800 return");
            return;
        }
        if (mPluginSmall != null && mPluginSmall.mIsNoRight) {
            Logger.d(TAG, "setRequestedOrientation mPluginSmall.mIsNoRight return");
            return;
        }

        if (mPluginFullscreen != null && (mPluginFullscreen.isScreenshotShow() || mPluginFullscreen.isVideoRecordShow())) {
            Logger.d(TAG, "setRequestedOrientation mPluginFullscreen.isScreenshotShow() = " + mPluginFullscreen.isScreenshotShow() + " mPluginFullscreen.isVideoRecordShow() = " + mPluginFullscreen.isVideoRecordShow());
            return;
        }

        if (mIsVideoRecordUpdating) {
            Logger.d(TAG, "setRequestedOrientation mIsVideoRecordUpdating return");
            return;
        }
        if (tUpdateView != null && tUpdateView.getVisibility() == View.VISIBLE) {
            Logger.d(TAG, "setRequestedOrientation tUpdateView return");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    public void showFirstScreenshotCling(final Runnable action) {
        Logger.d(TAG, "showFirstScreenshotCling");

        // The cling flag is stored as soon as the cling is shown, not when it is clicked, so it
        // appears at most once even if dismissed without a click.
        if (!DetailSettings.DetailProp.getBoolean(this, "detail.cling.screenshot.show")) {
            initCling(2131495820, 0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (action != null) {
                        action.run();
                    }
                }
            });
            DetailSettings.DetailProp.putBoolean(this, "detail.cling.screenshot.show", true);
        }
    }

    public void showFirstUPlusCling(final Runnable enterRun, final Runnable cancleRun) {
        Logger.d(TAG, "showfirstupluscling");

        if (!DetailSettings.DetailProp.getBoolean(this, "detail.cling.u.plus.show")) {

            Cling mcCing = initCling(2131495886, 0);

            mUPlusClingCancle = mcCing.findViewById(R.id.detail_u_plus_cancel_bt);
            mUPlusClingEnter = mcCing.findViewById(R.id.detail_u_plus_enter_bt);

            // Both runnables are run without a null check, so callers must pass non-null enterRun
            // and cancleRun.
            mUPlusClingEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterRun.run();
                }
            });

            mUPlusClingCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancleRun.run();
                }
            });
            DetailSettings.DetailProp.putBoolean(this, "detail.cling.u.plus.show", true);
        }
    }

    public void showFloatIcon() {
        // Room membership comes from com.eltevel.android.chat.ChatManager, while the icon is shown
        // through the imported com.eltevel.service.chat.ChatManager.
        com.eltevel.android.chat.ChatManager manager = com.eltevel.android.chat.ChatManager.getInstance();
        if (manager.isAlreadyJoinedChatRoom()) {
            VideoUrlInfo videoUrlInfo = getCurrentVideoInfo();
            ChatDialogInfo info = new ChatDialogInfo();
            // No icon is shown when there is no current video info.
            if (videoUrlInfo != null) {
                info.title = videoUrlInfo.getTitle();
                info.videoId = videoUrlInfo.getVid();
                info.roomId = manager.getRoomId();
                ChatManager.getInstance().showChatIcon(info);
            }
        }
    }

    /**
     * Each call adds a new fragment and replaces mImagePreview; mFragmentManager must be set
     * before this is called.
     */
    public void showImgFragment(String path, String fileType, final Runnable closeRun, final Runnable deleteRun) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        mImagePreview = new ImagePreviewFragment();

        Bundle args = new Bundle();
        args.putString("bundle.image.path", path);
        args.putString("bundle.image.type", fileType);
        mImagePreview.setOnCloseListener(new Runnable() {

            @Override
            public void run() {
                // The field is cleared before closeRun runs, so closeRun sees no preview.
                mImagePreview = null;
                if (closeRun != null)
                    closeRun.run();
            }
        });
        mImagePreview.setOnDeleteListener(deleteRun);
        mImagePreview.setArguments(args);
        transaction.add(R.id.detail_root_view, mImagePreview).commit();
    }

    /**
     * Loading hides the error and content; when not loading, errorFlag picks between the failure
     * hint and the content panel.
     */
    public void showLoading(boolean flag, boolean errorFlag) {
        if (flag) {
            mLoading.setVisibility(View.VISIBLE);
            mErrorView.dismiss();
            mContentPanel.setVisibility(View.GONE);
        } else {
            mLoading.setVisibility(View.GONE);
            if (errorFlag) {
                mErrorView.showView(HintView.Type.LOAD_FAILED);
                mContentPanel.setVisibility(View.GONE);
            } else {
                mErrorView.dismiss();
                mContentPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Per-request flags are always reset; with clear set, loaded data, content views and the
     * full-screen video list are dropped as well, while HD infos are cleared either way.
     */
    @Override
    public void startBinding(boolean clear) {

        Logger.d(TAG, "startBinding clear = " + clear, new RuntimeException());

        long lastTime = System.currentTimeMillis();
        mIsFetchingData = true;
        // 重置数据
        mVotes = null;
        mOnVideoChangeNeedsLoad = false;

        mSliderPointNeedChecked = false;
        mNeedUpdateAttention = false;
        mNextVideoGetted = false;
        mIsNeedUpdateNextVideo = false;
        mAtteBackVideoDetail = null;

        if (clear) {
            showLoading(true, false);
            // 清除页面数据
            mContentPanel.removeAllViews();

            // 清除数据
            if (mPluginFullscreen != null) {
                mPluginFullscreen.clearVideoList();
                mPluginFullscreen.clearHdInfos();
            }
            mVideoList = null;
            mHasVideoList = false;

            mVideoDetail = null;
            mVideoFeature = null;
            mVideoRecommend = null;

            mIsNeedUpdateNextVideoWithFeature = false;
            mIsNeedUpdateNextVideoWithRecommend = false;
        } else {
            if (mPluginFullscreen != null) {
                mPluginFullscreen.clearHdInfos();
            }
        }

        Logger.d(TAG, "startBinding takes " + (System.currentTimeMillis() - lastTime) + " ms.");
        // mToBeCheck must already be non-null here or this throws.
        mToBeCheck.clear();
    }


    int videoStage;

    public void userStartPlay() {
        PlayVideoInfo.Builder builder = new PlayVideoInfo.Builder(id);
        builder.setPoint(point);
        // Playback never uses the cache and is not marked as from Youku.
        builder.setCache(false).setFromYouku(false);
        // A videoStage of zero or below is not passed to the builder.
        if (videoStage > 0) {
            builder.setVideoStage(videoStage);
        }
        mYoukuPlayer.playVideo(builder.build());
    }


}
