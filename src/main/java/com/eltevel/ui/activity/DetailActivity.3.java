package com.eltevel.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.eltevel.android.Youku;
import com.eltevel.detail.DetailModel;
import com.eltevel.detail.DetailSettings;
import com.eltevel.detail.fragment.ImagePreviewFragment;
import com.eltevel.detail.vo.DetailFeature;
import com.eltevel.detail.vo.SliderInfo;
import com.eltevel.detail.vo.VoteInfo;
import com.eltevel.detail.widget.DetailContentPanel;
import com.eltevel.detail.widget.DetailSubPanel;
import com.eltevel.detail.widget.SwitchButton;
import com.eltevel.service.attention.AttentionManager;
import com.eltevel.service.attention.IAttention;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.videoshare.ShareUtil;
import com.youku.phone.detail.plugin.DeviceOrientationHelper;
import com.youku.phone.detail.plugin.PluginSmall;
import com.youku.phone.detail.plugin.fullscreen.PluginFullScreenPlay;
import com.youku.phone.detail.plugin.fullscreen.VideoRecordUpdateView;
import com.youku.player.base.YoukuBasePlayerActivity;
import com.youku.player.module.VideoCacheInfo;
import com.youku.player.module.VideoHistoryInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.plugin.PluginOverlay;
import com.youku.player.util.PlayerPreference;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.RelatedVideo;
import com.youku.vo.UserBean;
import com.youku.vo.VideoInfo;
import com.youku.widget.HintView;
import com.youku.widget.YoukuAnimation;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 详情页.
 */
public class DetailActivity extends YoukuBasePlayerActivity implements
        DetailModel.Callbacks {
    private static final String TAG = DetailActivity.class.getSimpleName();

    private DetailModel mModel;

    private String id;
    public String playlistCode;
    private Youku.Type type;

    private View mLoading;
    private HintView mErrorView;
    private ImageView mBtnBack;
    private LinearLayout mVideoViewParent;
    private DetailSubPanel mSubPanel;
    private DetailContentPanel mContentPanel;
    private NewVideoDetail mVideoDetail;
    private DetailFeature mVideoFeature;
    public ArrayList<SliderInfo> mToBeCheck;
    private ArrayList<VoteInfo> mVotes;

    private MediaPlayerDelegate mediaPlayerDelegate;

    public boolean isFromKuWo;
    private boolean isFromLocalVideo;
    private String localVideoUrl;

    private FragmentManager mFragmentManager;
    private ImagePreviewFragment mImagePreview;

    public boolean mIsBackToHome;

    PluginSmall mPluginSmall;
    PluginFullScreenPlay mPluginFullscreen;

    public boolean mSliderPointNeedChecked;
    private String title;
    private Intent resultIntent;
    public boolean SETTING_ALLOW_PLAY_ON_3G = false;

    DeviceOrientationHelper mOrientationHelper;

    private boolean mIsVideoRecordUpdating;
    VideoRecordUpdateView tUpdateView;

    public Handler detailHandler;
    public String vidoebrief;
    public boolean mIsFromShortcut;
    public String mAlbumIdUseToLoadInfo;

    private void setupViews() {
        setTitle("");
        mBtnBack = (ImageView) findViewById(R.id.detail_btn_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onkeyback();
            }
        });
        mLoading = (View) findViewById(R.id.detail_loading);
        mErrorView = (HintView) findViewById(R.id.detail_error);
        // Opaque white, so the error view covers the content beneath it.
        mErrorView.setBackgroundColor(0xFFFFFFFF);

        mVideoViewParent = (LinearLayout) findViewById(R.id.detail_video_parent);
        mContentPanel = (DetailContentPanel) findViewById(R.id.detail_content_panel);

        mErrorView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Retries the load only when a network is available, otherwise it just shows a
                // hint.
                if (!Util.hasInternet()) {
                    Util.showTips(R.string.hint_check_network_state);
                } else {
                    getDetailLayoutData();
                }
            }
        });
        mContentPanel.setCallbacks(new DetailContentPanel.Callbacks() {
            public boolean onRecommendItemClick(View v, final RelatedVideo item) {
                animateClickFeedback(v, new Runnable() {
                    public void run() {
                        HashMap<String, String> props = new HashMap<String, String>();
                        props.put("type", "推荐视频");
                        DetailModel.sendClick(DetailActivity.this, props);

                        stopPlayer();

                        mPluginFullscreen.clearErrorPanel();
                        mPluginSmall.clearErrorPanel();

                        // Reset before loading the clicked recommendation, so the new video goes
                        // through the same first-load flow path as a fresh entry.
                        DetailModel.sIsFirstLimitingFlow = true;
                        // Only items with mVideoType 2 and a non-empty video id reload the page.
                        // Any other item still stops the player and clears both error panels, then
                        // nothing is loaded.
                        if (item != null && item.mVideoType == 2 && !TextUtils.isEmpty(item.getVideoId())) {
                            id = item.getVideoId();

                            mContentPanel.onRecommendClick();
                            getDetailLayoutData();
                            mContentPanel.scrollToTop();

                            // One-shot callback that removes itself on the first
                            // preparedMediaPlayer. Only the playback started for this
                            // recommendation sees it.
                            getMediaPlayer().setMediaPlayCallback(new MediaPlayerDelegate.Callback() {
                                @Override
                                public int playVideo() {
                                    return 0;
                                }

                                @Override
                                public int preparedMediaPlayer() {
                                    getMediaPlayer().setMediaPlayCallback(null);
                                    return 0;
                                }
                            });
                        }
                    }
                });

                // The click work runs later, from the animation listener, not inside this call.
                return false;
            }

        });

        mSubPanel = (DetailSubPanel) findViewById(R.id.detail_sub_panel);
        mSubPanel
                .setCallbacks(new DetailSubPanel.Callbacks() {
                    public boolean onFeatureItemClick(View v,
                                                      final DetailFeature.Feature feature, final int position) {
                        animateClickFeedback(v, new Runnable() {
                            public void run() {
                                HashMap<String, String> props = new HashMap<String, String>();
                                props.put("type", feature.getTitle());
                                DetailModel.sendClick(DetailActivity.this, props);

                                if (mVideoFeature != null
                                        && feature != null
                                        && position < mVideoFeature.getCount()) {
                                    Util.showTips(mVideoFeature.list_video
                                            .get(position).getTitie());
                                }
                                stopPlayer();
                                // The old video is stopped and released before the id is switched
                                // and the new detail is requested.
                                mediaPlayerDelegate.release(true);
                                id = feature.getVideoId();
                                getDetailLayoutData();
                                mContentPanel.scrollToTop();
                            }
                        });

                        return false;
                    }

                    public boolean onSendCommentComplete(boolean success,
                                                         String content) {
                        mContentPanel.onSendComment(success, content);
                        return false;
                    }
                });

    }

    /**
     * Accepts the intent data URI as a local video. It prefers the absolute path and falls back to
     * uri.getPath() when that is null or empty. On success it sets title, isFromLocalVideo and
     * localVideoUrl and returns true.
     */
    private boolean startFromLocal(Intent intent) {
        Logger.d(TAG, "startFromLocal");
        if (intent == null) {
            return false;
        }
        Uri uri = intent.getData();
        Logger.d(TAG, "startFromLocal uri = " + uri);
        if (uri != null) {
            String path = getAbsolutePath(uri);
            if (path != null) {
                if (path.isEmpty()) {
                    path = uri.getPath();
                }
            } else {
                path = uri.getPath();
            }
            if (!TextUtils.isEmpty(path)) {
                try {
                    // Title is the file name without its extension. For example
                    // "/sdcard/v/clip.mp4" gives "clip". A path with no "." after the last "/"
                    // (for example "/a.b/clip") makes substring throw, and the method returns
                    // false.
                    title = path
                            .substring(path.lastIndexOf("/") + 1,
                                    path.lastIndexOf("."));
                    isFromLocalVideo = true;
                    localVideoUrl = path;
                    return true;
                } catch (Exception e) {
                    return false;
                }

            }
        }
        return false;
    }

    /**
     * Copies a cached video into a DownloadInfo, or returns null for null input. The segment
     * arrays are cloned, so the result does not share them with the cache entry. segsSize, segsUrl
     * and segsSeconds must be non-null, or clone() throws.
     */
    private DownloadInfo toDownloadInfo(VideoCacheInfo video) {
        if (video == null) return null;
        DownloadInfo download = new DownloadInfo();
        download.title = video.title;
        download.videoid = video.videoid;
        download.format = video.format;
        download.langcode = video.language;
        download.playTime = video.playTime;
        download.lastPlayTime = video.lastPlayTime;
        download.showid = video.showid;
        download.showname = video.showname;
        download.show_videoseq = video.show_videoseq;
        download.seconds = video.seconds;
        download.setProgress(video.progress);
        download.lastUpdateTime = video.lastUpdateTime;
        download.segCount = video.segCount;
        download.segId = video.segId;
        download.segUrl = video.segUrl;
        download.segsSize = video.segsSize.clone();
        download.segsUrl = (String[]) video.segsUrl.clone();
        download.segsSeconds = (int[]) video.segsSeconds.clone();
        download.savePath = video.savePath;
        download.imgUrl = video.picUrl;
        download.vertical_player = video.isVerticalVideo;
        return download;
    }

    private VideoHistoryInfo toVideoHistoryInfo(VideoInfo info) {
        if (info == null) return null;
        VideoHistoryInfo vhi = new VideoHistoryInfo();
        vhi.duration = Integer.valueOf(info.duration);
        vhi.isStage = info.isStage;
        vhi.lastPlayTime = info.lastPlayTime;
        vhi.playTime = info.playTime;
        vhi.showid = info.showid;
        vhi.stage = info.stage;
        vhi.title = info.title;
        vhi.vid = info.vid;
        return vhi;
    }

    /**
     * Albums are queried as type 1, keyed by aid. Everything else is type 2, keyed by the
     * uploader's user id. The user's own uploads skip the query and get disabled subscribe
     * controls instead.
     */
    private void updateSub() {
        if (mVideoDetail != null) {
            int type;
            String userId;
            if (mVideoDetail.detail.type != null
                    && mVideoDetail.detail.type.equals("album")) {
                type = 1;
                userId = mVideoDetail.detail.aid;
            } else {
                type = 2;
                userId = mVideoDetail.detail.userid + "";
                if (TextUtils.equals(UserBean.getInstance().getUserId(), userId)) {
                    mPluginFullscreen.disableSubbtn();
                    disableSub();
                    return;
                }
            }
            ArrayList<String> uidOrVidList = new ArrayList<String>();
            uidOrVidList.add(userId);

            ArrayList<String> typeList = new ArrayList<String>();
            typeList.add(type + "");

            AttentionManager.getInstance().isAttention(this, uidOrVidList, typeList, new IAttention.GetCallBack() {
                @Override
                public void onSucess(ArrayList<IAttention.Results> results) {

                    // Results are ignored once detailHandler is null. Only the first result
                    // counts. Code 1 means subscribed, and any other code means not subscribed.
                    if (detailHandler != null && results != null
                            && results.size() != 0) {
                        int code = results.get(0).code;
                        if (code == 1) {
                            if (mPluginFullscreen != null) {
                                mPluginFullscreen.onSubscribe();
                            }
                            onSubscribe();
                        } else {
                            if (mPluginFullscreen != null) {
                                mPluginFullscreen.onUnSubscribe();
                            }
                            onUnSubscribe();
                        }
                    }

                }

                @Override
                public void onFail(final String result) {
                    if (mPluginFullscreen != null) {
                        mPluginFullscreen.onUnSubscribe();
                    }
                    onUnSubscribe();
                }
            });

        }
    }

    /**
     * Marks a record update as in flight and shows the fullscreen loading view until the async
     * update reports back.
     */
    private void updateVideoRecordInternal(String desc, String thumbnail, String title, String id, String url, String type) {
        mIsVideoRecordUpdating = true;
        tUpdateView.setVisibility(View.VISIBLE);
        tUpdateView.showLoading(true, false);
        mModel.updateVideoRecordAsyn(desc, id,
                new DetailModel.OnUpdateVideoRecordCompleteListener() {
                    @Override
                    public void onUpdateVideoRecordComplete(boolean result,
                                                            String id) {
                        Logger.d(TAG, "onUpdateVideoRecordComplete success = "
                                + result);
                        mIsVideoRecordUpdating = false;
                        //全屏loading态
                        tUpdateView.showLoading(false, result ? false : true);
                        // Sharing starts only if the update succeeded and the update view is still
                        // visible. Hiding the view meanwhile cancels the share.
                        if (tUpdateView.getVisibility() == View.VISIBLE
                                && result) {
                            tUpdateView.setVisibility(View.GONE);
                            String titleShare = DetailSettings.DetailProp.getString(DetailActivity.this, "detail.videorecord.share.title");
                            String contentShare = DetailSettings.DetailProp.getString(DetailActivity.this, "detail.videorecord.share.content");
                            // Every occurrence of the literal "title" in the configured text is
                            // replaced by this method's title argument.
                            contentShare = contentShare.replace("title", title);
                            String videoRecordTitle = titleShare;
                            // For WXF_SHORT the content is also appended to the share title after
                            // "。".
                            if ("WXF_SHORT".equals(type)) {
                                videoRecordTitle += "。" + contentShare;
                            }
                            Logger.d(TAG, "mBtnShareClickLis title = " + videoRecordTitle);
                            Logger.d(TAG, "mBtnShareClickLis content = " + contentShare);
                            //跳转到分享
                            ShareUtil.shareShortVideo(DetailActivity.this, videoRecordTitle, contentShare, url, type, thumbnail, new ShareUtil.AddPointListener() {
                                @Override
                                public void addpoint(int resultType) {
                                }
                            }, "path");
                        }
                    }
                });
    }

    /**
     * 点击动画
     */
    public void animateClickFeedback(final View v, final Runnable action) {
        // The action is passed as the repeat runnable. It runs on each repeat of the animator, so
        // the animator resource must repeat at least once or the action never runs.
        animateClickFeedback(v, null, action, null, R.animator.animlist_btn_click);
    }

    public void animateClickFeedback(View view, Runnable _start, Runnable _repeat, Runnable _end, int animatorres) {
        ObjectAnimator firstAnim = (ObjectAnimator) AnimatorInflater.loadAnimator(this, animatorres);
        firstAnim.setTarget(view);
        final Runnable start = _start;
        final Runnable repeat = _repeat;
        final Runnable end = _end;
        firstAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator arg0) {
                if (start != null) {
                    start.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
                if (repeat != null) {
                    repeat.run();
                }
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                if (end != null) {
                    end.run();
                }
            }
        });
        firstAnim.start();
    }

    public void animateClickFeedbackScale(View view, final Runnable repeatAction) {
        AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.animatorlist_scale);
        animatorSet.setTarget(view);
        // The listener goes on the first child animator because repeats are reported by the child,
        // not by the set. repeatAction must be non-null, since it is run without a check.
        Animator objAnimator = animatorSet.getChildAnimations().get(0);
        objAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator arg0) {
                repeatAction.run();
            }
        });
        animatorSet.start();
    }

    /**
     * Undoes a one-time permission to play on 3G. The stored preference and the flag are cleared
     * only when the flag is set.
     */
    public void checkAndRestore3GPlay() {
        Logger.d(TAG, "checkAndRestore3GPlay SETTING_ALLOW_PLAY_ON_3G = "
                + SETTING_ALLOW_PLAY_ON_3G);
        if (SETTING_ALLOW_PLAY_ON_3G) {
            PlayerPreference.savePreference("allowONline3G", false);
            SETTING_ALLOW_PLAY_ON_3G = false;
        }
    }

    /**
     * Adds a slider item to the content panel only if its data is present: points for POINT,
     * features for FEATURE, votes for VOTE. Null or empty mToBeCheck does nothing.
     */
    public void checkSliderItem(SliderInfo.SliderType type) {
        Logger.d(TAG, "checkSliderItem mSliderPointNeedChecked = "
                + mSliderPointNeedChecked);
        if (mToBeCheck == null || mToBeCheck.size() == 0) {
            return;
        }
        for (SliderInfo mSliderInfo : mToBeCheck) {
            if (mSliderInfo != null && type == mSliderInfo.mSliderType) {
                if (mSliderInfo.mSliderType == SliderInfo.SliderType.POINT) {
                    ArrayList pointList = getCurrentVideoInfo()
                            .getPoints();
                    if (pointList != null && pointList.size() > 0) {
                        Logger.d(TAG, "checkSliderItem SliderPoint has Points.");
                        mContentPanel.addSliderItem(mSliderInfo);
                    } else {
                        Logger.d(TAG,
                                "checkSliderItem SliderPoint has no Points.");
                    }
                    // The POINT check is cleared whether or not points were found, so it is not
                    // repeated.
                    mSliderPointNeedChecked = false;
                } else if (mSliderInfo.mSliderType == SliderInfo.SliderType.FEATURE) {
                    if (mVideoFeature != null && mVideoFeature.getCount() > 0) {
                        Logger.d(TAG,
                                "checkSliderItem SliderFeature has Features.");
                        mContentPanel.addSliderItem(mSliderInfo);
                    } else {
                        Logger.d(TAG,
                                "checkSliderItem SliderFeature has no Features.");
                    }
                } else if (mSliderInfo.mSliderType == SliderInfo.SliderType.VOTE) {
                    if (mVotes != null && mVotes.size() > 0) {
                        Logger.d(TAG, "checkSliderItem Slidervote has votes.");
                        mContentPanel.addSliderItem(mSliderInfo);
                    } else {
                        Logger.d(TAG,
                                "checkSliderItem Slidervote has no votes.");
                    }
                }
                // only the first matching item is handled
                return;
            }
        }
    }

    public void disableOrientation() {
        if (mOrientationHelper != null) {
            mOrientationHelper.disableListener();
        }
    }

    public void clearPayPage(){
        if (mPluginSmall != null){
            mPluginSmall.clearPayPage();
        }
        if (mPluginFullscreen != null){
            mPluginFullscreen.clearPayPage();
        }
    }

    public void enableOrientation() {
        if (mOrientationHelper != null) {
            mOrientationHelper.enableListener();
        }
    }

    public void disableSub() {
        // Greys out the subscribe switch and label to half opacity. Views missing from the layout
        // are skipped.
        SwitchButton mSwitchBtn = (SwitchButton) findViewById(R.id.main_hpdetailmenu_consume);
        if (mSwitchBtn != null) {
            mSwitchBtn.setAlpha(0.5f);
        }
        TextView mAttentionTxt = (TextView) findViewById(R.id.checkText);
        if (mAttentionTxt != null) {
            mAttentionTxt.setTextColor(Color.parseColor("#FF46AEE3"));
            mAttentionTxt.setAlpha(0.5f);
        }
    }

    public void dismissImgFragment() {
        if (mImagePreview != null) {
            // The reference is nulled after removal, so a second call does nothing.
            mFragmentManager.beginTransaction().remove(mImagePreview).commit();
            mImagePreview = null;
        }
    }

    public void dismissUPlusCling(boolean user) {
        Logger.d(TAG, "dismissUPlusCling");
        dismissCling(findViewById(R.id.detail_u_plus_cling),
                "detail.cling.u.plus.show", user);
    }

    public void dismissScreenshotCling(boolean user) {
        Logger.d(TAG, "dismissScreenshotCling");
        dismissCling(findViewById(R.id.detail_screenshot_cling),
                "detail.cling.screenshot.show", user);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mContentPanel != null && mContentPanel.isExpandAnimRunning()) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void finish() {
        if (mPluginFullscreen != null) {
            mPluginFullscreen.clearKuwoDownloadBroadcast();
        }
        // The result must be set before super.finish() for the caller to receive it.
        if (resultIntent != null) {
            setResult(RESULT_OK, resultIntent);
        }
        // Opens the home page before closing when the page was reached from a shortcut and no
        // other page remains, or came from KuWo, or was asked to go home. mIsBackToHome is reset
        // so a later finish does not repeat this.
        if ((!Youku.sPageStillExist && mIsFromShortcut) || isFromKuWo || mIsBackToHome) {
            Intent intent = new Intent();
            intent.setClass(this, HomePageActivity.class);
            Youku.startActivity(this, intent);
            mIsBackToHome = false;
        }
        super.finish();
        YoukuAnimation.activityClose(this);
    }

    /**
     * 当前播放视频
     */
    @Override
    public String getCurrentVid() {
        // Returns "" rather than null when no video is loaded.
        String vid = "";
        if (getCurrentVideoInfo() != null) {
            vid = getCurrentVideoInfo().getVid();
        }
        Logger.d(TAG, "getCurrentVid itemcode = " + vid);
        return vid;
    }

    /**
     * 当前视频信息
     */
    public VideoUrlInfo getCurrentVideoInfo() {
        VideoUrlInfo info = null;
        if (mediaPlayerDelegate != null) {
            info = mediaPlayerDelegate.videoInfo;
        }
        return info;
    }

    public DetailContentPanel getContentPanel() {
        return mContentPanel;
    }

    /**
     * Nothing is requested while id is empty. The loader also gets the album id, playlist code and
     * type.
     */
    public void getDetailLayoutData() {
        if (!TextUtils.isEmpty(id)) {
            mModel.startLoader(this, id, mAlbumIdUseToLoadInfo, playlistCode, type);
        }
    }

    public String getId() {
        return id;
    }

    public MediaPlayerDelegate getMediaPlayer() {
        return this.mediaPlayerDelegate;
    }

    public DetailModel getModel() {
        return mModel;
    }

    public PluginOverlay getPlugin(boolean smallMode) {
        PluginOverlay overlay;
        overlay = smallMode ? mPluginSmall : mPluginFullscreen;
        return overlay;
    }

    /**
     * 播放器的 playlist 信息
     */
    public String getPlaylistId() {
        return playlistCode;
    }

    /**
     * Extracts the value after "itemcode=" or, failing that, "albumid=", up to the next "&" or the
     * end. For example "a?x=1&itemcode=XY9&b=2" gives "XY9". The +1 skips the "=". itemcode wins
     * when both are present. Returns null when neither key occurs. url must be non-null.
     */
    public String getVideoId(String url) {

        String videoid = null;
        int index = -1;

        if ((index = url.indexOf("itemcode")) != -1) {
            int indexfirst_e = url.indexOf("&", index);
            if (indexfirst_e != -1) {
                videoid = url.substring(index + "itemcode".length() + 1,
                        indexfirst_e);
            } else {
                int totallength = url.length();
                videoid = url.substring(index + "itemcode".length() + 1,
                        totallength);
            }
        } else {

            if ((index = url.indexOf("albumid")) != -1) {
                int indexfirst_c = url.indexOf("&", index);
                if (indexfirst_c != -1) {
                    videoid = url.substring(index + "albumid".length() + 1, indexfirst_c);
                } else {
                    int totallength = url.length();
                    videoid = url.substring(index + "albumid".length() + 1,
                            totallength);
                }
            }
        }
        return videoid;

    }

    /**
     * 获取视频类型，具体参照Youku.Type
     */
    public Youku.Type getType() {
        return type;
    }

    public String getAlbumId() {
        return mAlbumIdUseToLoadInfo;
    }

    /**
     * An explicitly set vidoebrief wins. Otherwise the detail's short description is used, or ""
     * if no detail is loaded.
     */
    public String getVideoBrief() {
        String vb = "";
        if (TextUtils.isEmpty(vidoebrief)) {
            if (mVideoDetail != null && mVideoDetail.detail != null) {
                vb = mVideoDetail.detail.short_desc;
            }
        } else {
            vb = vidoebrief;
        }
        return vb;
    }
}
