package com.eltevel.ui.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import com.eltevel.android.R;
import com.eltevel.android.Youku;
import com.eltevel.detail.DetailModel;
import com.eltevel.detail.DetailPlaylistShareData;
import com.eltevel.detail.DetailSeriesShareData;
import com.eltevel.detail.Test;
import com.eltevel.detail.fragment.ImagePreviewFragment;
import com.eltevel.detail.vo.Interactive;
import com.eltevel.detail.widget.DetailContentPanel;
import com.eltevel.detail.widget.DetailSubPanel;
import com.eltevel.service.chat.ChatManager;
import com.youku.phone.detail.plugin.DeviceOrientationHelper;
import com.youku.phone.detail.plugin.PluginSmall;
import com.youku.phone.detail.plugin.fullscreen.PluginFullScreenPlay;
import com.youku.player.base.YoukuBasePlayerActivity;
import com.youku.player.base.YoukuPlayer;
import com.youku.player.goplay.GoplayException;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.UserBean;
import com.youku.widget.TudouDialog;
import java.util.ArrayList;

public class DetailActivity extends YoukuBasePlayerActivity implements
        DetailModel.Callbacks {
    private static final String TAG = DetailActivity.class.getSimpleName();

    DeviceOrientationHelper mOrientationHelper;

    public enum NextVideoType {
        VIDEO, FEATURE, RECOMMEND
    }

    private DetailModel mModel;

    private NewVideoDetail mVideoDetail;

    private Youku.Type type;

    private String id;

    public String playlistCode;

    private boolean mIsFetchingData;

    public boolean mIsChangingQuality;

    private DetailContentPanel mContentPanel;

    private DetailSubPanel mSubPanel;

    private TudouDialog mNotifyDialog;

    private MediaPlayerDelegate mediaPlayerDelegate;

    private ImagePreviewFragment mImagePreview;

    private ImageView mBtnBack;

    private BroadcastReceiver networkReceiver;

    public String mAlbumIdUseToLoadInfo;


    /**
     * Static, so these values are shared by every instance of this activity.
     */
    public static int mScreenBrightPre = 0; // 原来的亮度
    public static int mScreenBrightCur = 0; // 当前的亮度
    public static int mScreenModePre = -1; // 原来的mode
    public boolean mPaused;

    PluginFullScreenPlay mPluginFullscreen;

    PluginSmall mPluginSmall;

    YoukuPlayer mYoukuPlayer;
    private boolean fullscreen;


    private String NewUri;

    public void onLoginStatusChange(boolean isLogin, UserBean userInfo) {
        Logger.d(TAG, "onLoginStatusChange login = " + isLogin);
        // Account details reach the delegate only when both the callback and UserBean report a
        // login. The panels get the state either way.
        if (isLogin) {
            if (UserBean.getInstance().isLogin()) {
                mediaPlayerDelegate.setAccountAndImgUrl(UserBean.getInstance()
                        .getUserId(), UserBean.getInstance().getNickName(),
                        UserBean.getInstance().getUserPic());
            }
        }

        mSubPanel.setLoginState(isLogin, userInfo);
        mContentPanel.setLoginState(isLogin, userInfo);
    }

    public void onPlayEnd() {
        mPluginSmall.goEndPage();
    }

    public void onPlayNoRightVideo(GoplayException end) {
        com.eltevel.android.chat.ChatManager.getInstance().setOnPlayNoRightVideo(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // Must run before any getIntent() call below and before getIntentData(), so that they read
        // this intent rather than the one that created the activity.
        setIntent(intent);
        NewUri = intent.getDataString();

        if (!TextUtils.isEmpty(NewUri)) {
            Test.onStartFromH5(NewUri);
        }

        if (mPluginFullscreen != null) {
            mPluginFullscreen.clearHdInfos();
        }

        if (getIntent().getBooleanExtra("intent.extra.open.chat", false)) {
            onBtnChatClicked(getIntent().getStringExtra("intent.extra.chat.roomid"),
                    intent.getExtras().getString("video_id"));
        }

        boolean tForceReload = false;
        if (intent.getExtras() != null) {
            tForceReload = intent.getExtras().getBoolean("intent.extra.force.replay", false);
        }

        boolean tFromChatDetail = false;
        if (intent.getExtras() != null) {
            tFromChatDetail = "intent.extra.from.chat.detail".equals(intent.getExtras().getString("from"));
        }

        Logger.d(TAG, "intent.getExtras().getString(INTENT_EXTRA_FROM_KEY) = "
                + (intent.getExtras() != null ? intent.getExtras().getString("from") : null));

        Logger.d(TAG, "onNewIntent NewUri = " + NewUri + " tForceReload = "
                + tForceReload + " tFromChatDetail = " + tFromChatDetail);

        // These flags are only logged.
        boolean broughtFront = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
        boolean isTop = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP) != 0;

        Logger.d(TAG, "onNewIntent broughtFront = " + broughtFront + " isTop = " + isTop);

        if (tFromChatDetail) {
            String tCurVid = getCurrentVid();
            String tVideoId = intent.getStringExtra("video_id");
        } else {

            if (!TextUtils.isEmpty(NewUri)) {
                String videoId = getVideoId(NewUri);
                String vid = null;
                String sid = null;
                if (mediaPlayerDelegate != null && mediaPlayerDelegate.videoInfo != null) {
                    vid = mediaPlayerDelegate.videoInfo.getVid();
                    sid = mediaPlayerDelegate.videoInfo.getShowId();
                }

                // The requested video matches the current id, the playing vid or its show id.
                // Dropping NewUri keeps onResume from reloading what is already on screen.
                if (TextUtils.equals(videoId, id) || TextUtils.equals(vid, videoId) || TextUtils.equals(sid, videoId)) {
                    NewUri = null;
                    return;
                }
            }

            Logger.d(TAG, "onNewIntent 1");
            // Without the force-replay extra, a repeat request for the same VIDEOID resumes paused
            // playback instead of reloading.
            if (!tForceReload) {
                // getExtras() may return null. The resulting exception is only logged, and the
                // code falls through to a full reload.
                try {
                    String tidString = intent.getExtras().getString("video_id");
                    Logger.d(TAG, "onNewIntent id = " + id
                            + ", tidString = " + tidString);
                    if (TextUtils.equals(tidString,id) && type != null && type == Youku.Type.VIDEOID) {
                        if (mediaPlayerDelegate != null && !mediaPlayerDelegate.isPlaying()) {
                            mediaPlayerDelegate.start();
                        }
                        return;
                    }
                } catch (Exception e) {
                    Logger.d(TAG, "", e);
                }
            }

            // Shared series and playlist data, page state, pay page and tips are cleared before
            // getIntentData() reads the new intent, so nothing from the previous video carries
            // over.
            DetailSeriesShareData.clear();
            DetailPlaylistShareData.clear();
            clear();

            clearPayPage();
            clearVideoTips();

            Logger.d(TAG, "onNewIntent 2");

            getIntentData();

            // Ends the previous video's session and drops its videoInfo. Elsewhere a null
            // videoInfo is treated as nothing loaded.
            if (mediaPlayerDelegate.videoInfo != null) {
                mediaPlayerDelegate.onVVEnd();
                mediaPlayerDelegate.resetAndReleaseDanmakuInfo();
                mediaPlayerDelegate.isFullScreen = false;
                mediaPlayerDelegate.videoInfo.clear();
                mediaPlayerDelegate.videoInfo = null;
            }

            if (NewUri == null) {
                String vid = intent.getExtras().getString("video_id");

                Youku.Type type = (Youku.Type) intent.getSerializableExtra("type");
                String playlistCode = intent.getExtras().getString("playlistCode");
                if(type == Youku.Type.SHOWID) {
                    NewUri = "tudou://" +"albumid=" + vid;
                } else {
                    NewUri = "tudou://" + "itemcode=" + vid;
                }
                if(!TextUtils.isEmpty(playlistCode)) {
                    NewUri += "&playlistCode=" + playlistCode;
                }
            }

            // Local start plays directly, and NewUri is cleared so onResume does not start it a
            // second time.
            if(startFromLocal(intent)){
                NewUri = null;
                goPlayVideo();
            }

        }

    }

    @Override
    public void onGetVideoFaved(boolean success, boolean isFaved, String vid) {
        // Results for any vid other than the current one are ignored, since the user may have
        // switched video while the request was pending.
        if (!TextUtils.isEmpty(getCurrentVid()) && getCurrentVid().equals(vid)) {
            mediaPlayerDelegate.videoInfo.isFaved = isFaved;
            mContentPanel.setCurVideoFav(isFaved);
            if (isFaved) {
                getPlayerUiControl().getPluginManager().setFav();
            } else {
                clearUpDownFav();
            }
        }
    }

    @Override
    public void onHeadsetPlug(int id, String tag, int microphone) {

        // Volume levels are read only for logging. The event itself is forwarded to the
        // full-screen plugin.
        AudioManager audioManager = (AudioManager)Youku.context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Logger.d(TAG, "onHeadsetPlug max = " + maxVolume + " cur = " + curVolume);

        if (mPluginFullscreen != null) {
            mPluginFullscreen.onHeadsetPlug(id, tag, microphone);

        }

    }

    @Override
    protected void onPause() {

        Logger.d(TAG, "onPause");
        mPaused = true;
        super.onPause();
        mModel.stopLoader();

        // A fetch still running with no detail yet is abandoned here, so its loading indicator is
        // hidden and the flag reset rather than left showing after the loader stops.
        if (mIsFetchingData) {
            if (mVideoDetail == null) {
                mIsFetchingData = false;
                showLoading(false, true);
            }
        }

        // A URI not consumed by onResume is discarded so it cannot replay on a later resume.
        NewUri = null;

        // The receiver is registered in onResume. Unregistering one that was never registered
        // throws, so the failure is ignored.
        try {
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {

        }

        if (mNotifyDialog != null) {
            if (mNotifyDialog.isShowing()) {
                mNotifyDialog.dismiss();
            }
        }

        if (mContentPanel != null) {
            mContentPanel.onPause();
        }

        Util.onPause(DetailActivity.this);
    }

    /**
     * mIsChangingQuality stays true until onQualitySmoothChangeEnd.
     */
    @Override
    public void onQualitySmoothChangeStart(int quality) {
        super.onQualitySmoothChangeStart(quality);
        mIsChangingQuality = true;

        // Qualities 0, 1 and 2 each map to a label. Any other value leaves the label empty, so the
        // tip shows only its prefix.
        String qStr = "";
        if (quality == 0) {
            qStr = "超清";
        } else if (quality == 1) {
            qStr = "高清";
        } else if (quality == 2) {
            qStr = "标清";
        }

        Util.showTipsShort("正在切换为" + qStr, -1L);
    }

    @Override
    public void onQualitySmoothChangeEnd(int quality) {
        super.onQualitySmoothChangeEnd(quality);
        mIsChangingQuality = false;
        String qStr = "";
        if (quality == 0) {
            qStr = "超清";
        } else if (quality == 1) {
            qStr = "高清";
        } else if (quality == 2) {
            qStr = "标清";
        }

        Util.showTipsShort("已切换至" + qStr, -1L);
    }

    /**
     * mode 1 advances to nextVid, mode 2 does nothing, and mode 3 replays. An empty nextVid in
     * mode 1 changes nothing beyond removing the sub panel fragments.
     */
    public void onPlayComplete(int mode, String currentVid, String nextVid,
                               NextVideoType type) {
        Logger.d(TAG, "onPlayComplete playMode = " + mode + " curVid = "
                + currentVid + " nextVid = " + nextVid);
        if (mSubPanel != null) {
            mSubPanel.removeAllFragment();
        }

        if (mode == 1) {
            if (!TextUtils.isEmpty(nextVid)) {
                // Relies on videoInfo being non-null at completion. Local playback only retargets
                // the panels and plugin, with no loader run.
                if ("local".equals(mediaPlayerDelegate.videoInfo.getPlayType())) {
                    mContentPanel.setCurrentVideo(nextVid);
                    mSubPanel.setCurrentVid(nextVid);
                    mPluginFullscreen.setCurrentVid(nextVid,
                            (type == NextVideoType.FEATURE) ? true : false);
                } else {
                    // FEATURE replaces the whole flag with 895. Other types OR in 4 only when a
                    // video list exists.
                    int flag = 0;
                    if (type == NextVideoType.FEATURE) {
                        mContentPanel.showFeatureBar();
                        flag = 895;
                    } else {
                        if (ismHasVideoList()){
                            flag |= 4;
                        }
                    }
                    mModel.startLoader(DetailActivity.this, nextVid, mAlbumIdUseToLoadInfo, playlistCode,
                            Youku.Type.VIDEOID, flag, false);

                    mContentPanel.setCurrentVideo(nextVid);
                    mSubPanel.setCurrentVid(nextVid);
                    mPluginFullscreen.setCurrentVid(nextVid,
                            (type == NextVideoType.FEATURE) ? true : false);
                }

            }
        } else if (mode == 2) {

        } else if (mode == 3) {
            onRePlay();
        }
    }

    public void onRePlay() {
        Logger.d(TAG, "onRePlay");
        if (mPluginFullscreen != null) {
            mPluginFullscreen.onReplay();
        }
    }

    /**
     * Returns false for a null id, no network, or the id already playing. Otherwise it returns
     * true, including when the delegate is null and nothing is loaded.
     */
    public boolean onSeriesItemClick(int index, String id, Youku.VideoType videotype) {
        if (id != null) {
            if (!Util.hasInternet()) {
                Util.showTips(R.string.dialog_connection_message_sle_open);
            } else {
                Logger.d(TAG, "onSeriesItemClick itemcode " + id);
                String currentVid = null;
                if (mediaPlayerDelegate != null
                        && mediaPlayerDelegate.videoInfo != null) {
                    currentVid = mediaPlayerDelegate.videoInfo.getVid();
                    Logger.d(TAG, "onSeriesItemClick currentVid " + currentVid);
                }

                if (id.equals(currentVid)) {
                    return false;
                }

                mContentPanel.setCurrentVideo(id);

                if (mediaPlayerDelegate != null) {
                    clearPayPage();

                    // id and type are updated before loading, so a later onNewIntent compares
                    // against the newly chosen video.
                    this.id = id;
                    this.type = Youku.Type.VIDEOID;
                    // Both first-play markers are reset, so the next load is handled as a fresh
                    // start.
                    mediaPlayerDelegate.isStartPlay = false;

                    if (mediaPlayerDelegate.videoInfo != null) {
                        mediaPlayerDelegate.videoInfo.isFirstLoaded = false;
                    }

                    on3gStartPlay();
                    int flag = 0;
                    if (ismHasVideoList()){
                        flag |= 4;
                    }
                    mModel.startLoader(DetailActivity.this, this.id, mAlbumIdUseToLoadInfo, playlistCode,
                            this.type, flag, false);
                }

                return true;
            }
        }
        return false;
    }

    public void onSelectnessTitleClick(String title,
                                       ArrayList<Interactive.SelectnessTab.CardInfo> actor) {
        Logger.d(TAG, "onSelectnessTitleClick actor = " + actor);
        // Gated by Util.isGoOn under the key "click.interval" with 1000 ms. A null or empty actor
        // list opens nothing.
        if (Util.isGoOn("click.interval", 1000L)) {
            if (actor != null && actor.size() > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("bundle.video.title", title);
                bundle.putSerializable("bundle.video.cardinfo", actor);
                mSubPanel.initialize(DetailSubPanel.PageState.SELECTNESS, bundle,
                        mediaPlayerDelegate.videoInfo);
            }

        }
    }

    @Override
    public void onSkipAdClicked() {
        super.onSkipAdClicked();
        Logger.d(
                TAG,
                "onSkipAdClicked isVip = " + UserBean.getInstance().getUserName()
                        + "---" + UserBean.getInstance().isVip);
        Util.unionOnEvent("t1.detail_player.skipadvert", null);

        // Skipping an ad opens VipBuyActivity with request code 20002.
        Intent intent = new Intent(DetailActivity.this, VipBuyActivity.class);
        Youku.startActivityForResult(DetailActivity.this, intent,
                20002);
    }


    /**
     * Restores the back button and switches both plugins and the chat icon to small-screen mode.
     */
    @Override
    public void onSmallscreenListener() {
        Logger.e(TAG, "onSmallscreenListener");
        fullscreen = false;
        if (mBtnBack != null) {
            mBtnBack.setVisibility(View.VISIBLE);
        }
        if (mPluginSmall != null) {
            mPluginSmall.onSmallscreen();
        }
        if (mPluginFullscreen != null) {
            mPluginFullscreen.onSmallScreen();
        }
        ChatManager.getInstance().smallscreenShowChatIcon();
    }


    /**
     * Back is offered to each handler in turn: image preview, then the sub panel (only when not
     * full screen), then the content panel, then the full-screen plugin. The first one that
     * consumes it wins, and only if none does is super called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.d(
                TAG,
                "onKeyDown keyCode = " + KeyEvent.keyCodeToString(keyCode));

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mediaPlayerDelegate!=null){
                Logger.d(
                        TAG,
                        "onKeyDown BACK PRESSED playType = " + ((mediaPlayerDelegate.videoInfo!=null)? mediaPlayerDelegate.videoInfo.getPlayType() : "null"));

                Logger.d(
                        TAG,
                        "onKeyDown BACK PRESSED isFullScreen = " + mediaPlayerDelegate.isFullScreen);
          }
            if (mImagePreview != null && mImagePreview.isAdded()) {
                getFragmentManager().beginTransaction().remove(mImagePreview)
                        .commit();
                mImagePreview = null;
                Logger.d(TAG, "mImagePreview handle backKey");
                return true;
            }

            if (mediaPlayerDelegate == null || !mediaPlayerDelegate.isFullScreen) {
                if (mSubPanel != null) {
                    if (mSubPanel.onBackPressed()) {
                        Logger.d(TAG, "mSubPanel handle backKey");
                        return true;
                    }
                }
            }

            if (mContentPanel != null) {
                if (mContentPanel.onBackPressed()) {
                    Logger.d(TAG, "mContentPanel handle backKey");
                    return true;
                }
            }

            if (mPluginFullscreen != null) {
                if (mPluginFullscreen.onBackPressed()) {
                    Logger.d(TAG, "mPluginFullscreen handle backKey");
                    return true;
                }
            }

            if(mediaPlayerDelegate!=null){
                Logger.d(
                        TAG,
                        "onKeyDown BACK PRESSED playType = " + ((mediaPlayerDelegate.videoInfo!=null)? mediaPlayerDelegate.videoInfo.getPlayType() : "null"));

                Logger.d(
                        TAG,
                        "onKeyDown BACK PRESSED isFullScreen = " + mediaPlayerDelegate.isFullScreen);
            }
            Logger.d(TAG, "onKeyDown BACK PRESSED give super");
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.d(TAG, "onStart");
        // Records the system brightness mode and level on each start, defaulting to 0 when a
        // setting is absent.
        mScreenModePre = Settings.System.getInt(getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        mScreenBrightPre = Settings.System.getInt(getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 0);
        ChatManager.getInstance().setDetailActivity(this);
    }

    @Override
    protected void onResume() {

        Logger.d(TAG, "onResume NewUri = " + NewUri);
        mPaused = false;
        long start = System.currentTimeMillis();

        saveinfo();
        setTitle("");
        // NewUri from onNewIntent is consumed once here, before super.onResume(), and then
        // cleared.
        if (!TextUtils.isEmpty(NewUri)) {
            playNoRightVideo(NewUri);
            if (mSubPanel != null) {
                mSubPanel.removeAllFragment();
            }
            NewUri = null;
        }

        super.onResume();

        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(this.networkReceiver, localIntentFilter);

        Util.onResume(DetailActivity.this);

        checkCacheWhenResume();

        // mScreenBrightCur starts at 0, so unless it is set to -1 every resume switches brightness
        // to manual mode and writes that level.
        if (mScreenBrightCur != -1) {
            Settings.System.putInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, mScreenBrightCur);
        }

        long end = System.currentTimeMillis();
        Logger.d(TAG, "onResume takes " + (end - start) + " ms.");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the app's class loader so that app-defined values stored in the bundle can be read
        // back on restore.
        outState.setClassLoader(DetailActivity.class.getClassLoader());
    }

    /**
     * The delegate must be fetched before the plugins that take it are built. Plugins are
     * registered before addPlugins(), and playback starts last so they are in place.
     */
    @Override
    public void onInitializationSuccess(YoukuPlayer youkuPlayer) {
        super.onInitializationSuccess(youkuPlayer);
				Logger.e("PlayFlow",
						"onInitializationSuccess \u521D\u59CB\u5316\u6210\u529F");
        this.mYoukuPlayer = youkuPlayer;
        mediaPlayerDelegate = this.getMediaPlayerDelegate();

        // add plugins
        mPluginSmall = new PluginSmall(this, mediaPlayerDelegate);
        mPluginFullscreen = new PluginFullScreenPlay(this, mediaPlayerDelegate);
        mOrientationHelper = new DeviceOrientationHelper(getApplicationContext(),
                getPlayerUiControl());
        mOrientationHelper.enableListener();

        mYoukuPlayer.getPlayerUiControl().setScreenChangeListener(this);
        mYoukuPlayer.getPlayerAdControl().setListener(this);

        // Passes account details only if already logged in. Later logins arrive through
        // onLoginStatusChange.
        if (UserBean.getInstance().isLogin()) {
            mediaPlayerDelegate.setAccountAndImgUrl(UserBean.getInstance()
                            .getUserId(), UserBean.getInstance().getNickName(),
                    UserBean.getInstance().getUserPic());
        }

        setmPluginSmallScreenPlay(mPluginSmall);
        setmPluginFullScreenPlay(mPluginFullscreen);
        addPlugins();

        goPlayVideo();
    }
}
