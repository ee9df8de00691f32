package com.eltevel.ui.activity;

import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.eltevel.android.Youku;
import com.eltevel.detail.DetailModel;
import com.eltevel.detail.DetailSettings;
import com.eltevel.detail.fragment.ImagePreviewFragment;
import com.eltevel.detail.vo.DetailFeature;
import com.eltevel.detail.vo.SliderInfo;
import com.eltevel.detail.vo.VideoList;
import com.eltevel.detail.vo.VideoState;
import com.eltevel.detail.vo.VoteInfo;
import com.eltevel.detail.widget.DetailContentPanel;
import com.eltevel.detail.widget.DetailSubPanel;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.service.download.DownloadManager;
import com.youku.phone.detail.plugin.DeviceOrientationHelper;
import com.youku.phone.detail.plugin.PluginSmall;
import com.youku.phone.detail.plugin.fullscreen.PluginFullScreenPlay;
import com.youku.phone.detail.plugin.fullscreen.VideoRecordUpdateView;
import com.youku.player.base.YoukuBasePlayerActivity;
import com.youku.player.base.YoukuPlayer;
import com.youku.player.base.YoukuPlayerView;
import com.youku.player.module.VideoCacheInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DetailRecomment;
import com.youku.vo.NewVideoDetail;
import com.youku.widget.HintView;
import com.youku.widget.TudouDialog;
import java.util.ArrayList;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewStub;
import com.eltevel.android.R;
import com.eltevel.detail.widget.Cling;
import com.eltevel.service.chat.ChatManager;
import com.eltevel.service.download.DownloadUtils;
import com.eltevel.service.playhistory.PlayhistoryManagerImp;
import com.youku.data.SQLiteManagerTudou;
import com.youku.http.TudouURLContainer;
import com.youku.phone.detail.DetailUtil;
import com.youku.player.apiservice.ICacheInfo;
import com.youku.player.apiservice.ILanguageCode;
import com.youku.player.apiservice.IPayCallBack;
import com.youku.player.apiservice.IStartCacheCallBack;
import com.youku.player.apiservice.IUserInfo;
import com.youku.player.apiservice.IVideoHistoryInfo;
import com.youku.player.base.PlayType;
import com.youku.player.goplay.Profile;
import com.youku.player.module.PayInfo;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.module.VideoHistoryInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.util.URLContainer;
import com.youku.vo.UserBean;
import com.youku.vo.VideoInfo;
import java.io.File;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.TextView;
import com.eltevel.detail.widget.SwitchButton;
import com.eltevel.service.attention.AttentionManager;
import com.eltevel.service.attention.IAttention;
import com.eltevel.videoshare.ShareUtil;
import com.youku.player.plugin.PluginOverlay;
import com.youku.player.util.PlayerPreference;
import com.youku.vo.RelatedVideo;
import com.youku.widget.YoukuAnimation;
import java.util.HashMap;
import com.eltevel.detail.vo.Annotation;
import com.eltevel.detail.vo.CommentsInfo;
import com.eltevel.detail.vo.EasterEggs;
import com.eltevel.detail.vo.GoodsInfo;
import com.eltevel.detail.vo.Interactive;
import com.eltevel.detail.vo.VideoNoticeBottom;
import com.eltevel.detail.vo.VideoNoticeTop;
import com.eltevel.videoshare.SinaShare;
import com.eltevel.videoshare.WBShareActivity;
import com.youku.phone.detail.plugin.fullscreen.FavorService;
import com.youku.player.plugin.SimpleMsgResult;
import com.youku.util.IAlert;
import android.app.Fragment;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.Window;
import android.widget.ToggleButton;
import cn.com.mma.mobile.tracking.api.Countly;
import com.eltevel.android.TudouApi;
import com.eltevel.android.chat.ChatFragment;
import com.eltevel.detail.DetailPlaylistShareData;
import com.eltevel.detail.DetailSeriesShareData;
import com.eltevel.detail.Test;
import com.eltevel.detail.vo.Video;
import com.eltevel.ui.fragment.VipBuyFragment;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;
import com.youku.player.goplay.GoplayException;
import android.webkit.URLUtil;
import com.youku.player.goplay.ItemSeg;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.FragmentTransaction;
import com.youku.vo.ChatDialogInfo;

/**
 * 详情页.
 * Detail page. Receives DetailModel results and routes them to the content panel, the sub panel
 * and the small and fullscreen player plugins.
 */
public class DetailActivity extends YoukuBasePlayerActivity implements DetailModel.Callbacks {
	private static final String TAG = DetailActivity.class.getSimpleName();
	/**
	 * Log tag for caught exceptions and unexpected cases, such as checkCacheWhenResume failures
	 * and a podcast click on a video type that has no podcast page.
	 */
	public static final String TAG_EXCEPTION = TAG + "_EXCEPTION";

    /**
     * Extra holding a plain file path; getIntentData reads it only when
     * INTENT_EXTRA_ISFROMLOCALVIDEO is true.
     */
    public static final String INTENT_EXTRA_videoPath = "videoPath";
    /**
     * Extra holding the start position. goPlayVideo multiplies it by 1000 for downloaded items and
     * passes it unchanged on every other path.
     */
    public static final String INTENT_EXTRA_POINT = "point";
    /**
     * Extra key spelled as it stands; its value goes into vidoebrief, which getVideoBrief prefers
     * over the loaded detail's short description.
     */
    public static final String INTENT_EXTRA_VIDEOBRIEF = "vidoebrief";
    /**
     * Key that getIntentData reads into the action field; playNoRightVideo can also set action
     * from a URI.
     */
    public static final String INTENT_EXTRA_action = "intent.extra.action";
	/**
	 * Names the throttle key; the button handlers pass the same literal to Util.isGoOn so that
	 * repeated taps within the interval are ignored.
	 */
	public static final String CLICK_INTERVAL = "click.interval";

	/**
	 * Request code for NewPodcastActivity. onActivityResult treats result 10000 as a switch to
	 * another video and any other result as a subscription refresh.
	 */
	public static final int REQUEST_CODE_PODCAST = 1001;
	public static final int CACHLING_LIST_REQUEST_CODE = 509;

	/**
	 * Marks a launch for an already downloaded item: goPlayVideo plays it from its DownloadManager
	 * save path, and onCreate skips the detail loader.
	 */
	public static final String INTENT_EXTRA_ISFROMLOCAL = "isFromLocal";
	public static final String INTENT_EXTRA_ISFROMLOCALVIDEO = "isfromLocalVideo";
	/**
	 * Extra holding the video stage; a value above 0 makes goPlayVideo and userStartPlay pass it
	 * to the player.
	 */
	public static final String INTENT_EXTRA_VIDEO_STAGE = "video_stage";
	public static final String INTENT_EXTRA_ACTION = "action";
	public static final String INTENT_EXTRA_PLAYLISTCODE = "playlistCode";
	/**
	 * Main id extra; the type extra decides whether it is read as a video id or an album id.
	 */
	public static final String INTENT_EXTRA_VIDEO_ID = "video_id";
	public static final String INTENT_EXTRA_ALBUM_ID = "intent.extra.album.id";
	/**
	 * Serializable Youku.Type. With SHOWID and no album extra, getIntentData also uses the id as
	 * album id; with VIDEOID the id is kept in mIntentVid.
	 */
	public static final String INTENT_EXTRA_TYPE = "type";

	public static final String INTENT_EXTRA_FROM_CHAT = "intent.extra.from.chat";
	public static final String INTENT_EXTRA_CHAT_ROOMID = "intent.extra.chat.roomid";
	/**
	 * Compared with the "from" extra in onNewIntent. A match leaves the current video playing and
	 * ignores everything else in the intent.
	 */
	public static final String INTENT_EXTRA_FROM_CHAT_DETAIL = "intent.extra.from.chat.detail";
	public static final String INTENT_EXTRA_TITLE = "title";

	/**
	 * When true, onNewIntent skips its same-video shortcut and reloads even if the id equals the
	 * current one.
	 */
	public static final String INTENT_EXTRA_FORCE_REPLAY = "intent.extra.force.replay";
	/**
	 * Makes finish open HomePageActivity before closing; getIntentData keeps the flag set once any
	 * launch has carried it.
	 */
	public static final String INTENT_EXTRA_FORCE_BACK_TO_HOME = "intent.extra.force.back.to.home";
	/**
	 * Opens the chat page on arrival. onCreate also skips the early chat connect, as the existing
	 * comment there explains.
	 */
	public static final String INTENT_EXTRA_OPEN_CHAT = "intent.extra.open.chat";

	public static final String INTENT_EXTRA_FROM_DANMU = "extra.from.danmu";
	public static final String INTENT_EXTRA_FROM_KEY = "from";
	/**
	 * Value of the "from" extra that sets mIsFromShortcut; finish then opens the home page when no
	 * other page instance remains.
	 */
	public static final String INTENT_EXTRA_FROM_SHORTCUT = "Tudou Luncher";
	/**
	 * Brief text passed in by the caller; getVideoBrief uses it before the loaded detail's
	 * short_desc, and onDestroy clears it.
	 */
	public String vidoebrief;
	/**
	 * Downloaded-item launch flag; see INTENT_EXTRA_ISFROMLOCAL.
	 */
	public boolean isFromLocal = false;
	public boolean mIsFromDanmu = false;
	public boolean mIsFromShortcut = false;
	public boolean mIsBackToHome = false;
	/**
	 * Plain-file playback flag. It comes from the intent extra or from startFromLocal when the
	 * intent's data URI names a file, and goPlayVideo then plays localVideoUrl.
	 */
	private boolean isFromLocalVideo = false;
	private String localVideoUrl = null;
	private String title;
	/**
	 * Start position used by goPlayVideo, userStartPlay and playLocalVideoNext; playNoRightVideo
	 * fills it from an st= URI value and replayWhenStateChange from the player's progress.
	 */
	public int point = 0;
	private String action;
	/**
	 * Video stage taken from the intent; 0 means no stage is passed to the player.
	 */
	int videoStage = 0;
    /**
     * Also set from the loaded detail's plid in onBindVideoDetail and from playlistCode URI
     * values.
     */
    public String playlistCode; //播单code
    // 视频信息
    private String id;
    /**
     * Album id passed to every startLoader call; getIntentData fills it from the id for SHOWID
     * launches that carry no album extra.
     */
    public String mAlbumIdUseToLoadInfo;
    /**
     * Kind of id held in id (VIDEOID or SHOWID). It chooses the goPlayVideo branch and is passed
     * to the loader.
     */
    private Youku.Type type;
    /**
     * When false, goPlayVideo does not start playback and only tells the small plugin that
     * autoplay is off (in small-screen mode).
     */
    private boolean isAutoPlay = true;
    // 3G 播放
    public boolean SETTING_ALLOW_PLAY_ON_3G = false;
	/**
	 * When false and the device is on mobile data, goPlayVideo and on3gStartPlay hold playback and
	 * set is3GPause instead of playing.
	 */
	private boolean isAllow3GPlay = true;
	public boolean isFromKuWo = false;
	/**
	 * Last network kind seen by networkReceiver: 0 before any change, 1 WiFi, 2 mobile. Tips are
	 * posted only on a real switch between 1 and 2.
	 */
	private int mNetState = 0;
	/**
	 * Set by setLoadOnVideoChanged and reset by startBinding; while set, onVideoInfoGetted asks
	 * the model for the second part of the detail data.
	 */
	private boolean mOnVideoChangeNeedsLoad = false;

	String noRightID = "a83f3346a61011e19013";
	String tvID = "XNDg5NDY3MjEy";
	String normalID = "XNTIwODgzNzM2";
	String multiLanID = "XMjI3MDE5NDgw";
	String news = "XNTI3OTg3Nzg0";
	String local = "XNDg1NTk4NzY4";
	String showid = "42cbcb6a353e11e296ac";
	String tv16_9 = "XNTQxNTE1ODIw";
	String testAPI = "XNDk0MzkyNTI0";
	/**
	 * Row holding the player and content; doLayout lays it out horizontally in landscape and
	 * vertically in portrait.
	 */
	private LinearLayout mVideoViewParent;
	/**
	 * Small-screen and fullscreen plugins, created in onInitializationSuccess. They are null
	 * before that, which is why most callers check them.
	 */
	PluginSmall mPluginSmall;
	PluginFullScreenPlay mPluginFullscreen;
	BindActivity mShareDialog;
	/**
	 * Orientation listener built on the player UI control; local playback disables it, and so does
	 * onDestroy.
	 */
	DeviceOrientationHelper mOrientationHelper;
	/**
	 * True between onFullscreenListener and onSmallscreenListener; doLayout and the autoplay
	 * branch of goPlayVideo act only when it is false.
	 */
	private boolean fullscreen = false;
	private HintView mErrorView;
	private View mLoading;
	/**
	 * Language code taken once from a URI by playNoRightVideo; the ILanguageCode hook returns it a
	 * single time, then falls back to the stored preference.
	 */
	private String mLanguage = null;
	/**
	 * Main-thread handler for the delayed switch in goRelatedVideo; clearing it there cancels a
	 * switch still pending from an earlier call.
	 */
	public Handler detailHandler = new Handler();
	/**
	 * True while a video-record upload runs; setRequestedOrientation ignores orientation requests
	 * during that time.
	 */
	private boolean mIsVideoRecordUpdating = false;
	/**
	 * Connectivity receiver built in the constructor, registered in onResume and unregistered in
	 * onPause.
	 */
	private BroadcastReceiver networkReceiver;

	public DetailActivity() {
		// Tracks switches between WiFi and mobile data: on mobile data the player is paused
		// unless online 3G playback is allowed; back on WiFi a paused player is resumed.
		networkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				boolean allowOnline3G = Youku.getPreferenceBoolean("allowONline3G", false);
				Logger.d(TAG, "onReceive action = " + intent.getAction());
				Logger.d(TAG, "onReceive Util.hasInternet() = " + Util.hasInternet());
				Logger.d(TAG, "onReceive mNetState = " + mNetState);
				Logger.d(TAG, "onReceive Util.isWifi() = " + Util.isWifi());
				Logger.d(TAG, "onReceive allowONline3G = " + allowOnline3G);
				// Acts only on connectivity changes while a network stream is loaded and some
				// network is up. Losing all connectivity changes nothing here.
				if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")
						&& mediaPlayerDelegate != null && !isLocalPlay()
						&& Util.hasInternet()) {
					if (!Util.isWifi()) {
						if (!isLocalPlay()) {
							// The mobile-data tip is scheduled only on a switch away from WiFi
							// (state 1). The 5 s delay plus the recheck inside the runnable drop
							// it if the network has flipped back meanwhile.
							if (mNetState == 1) {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										if (Util.hasInternet() && !Util.isWifi()) {
											Util.showTips("\u5f53\u524d\u4e3a\u79fb\u52a8\u7f51\u7edc\uff0c\u8bf7\u6ce8\u610f\u6d41\u91cf");
										}
									}
								}, 5000L);
							}
							mNetState = 2;
							// Clears the one-time mobile-data notice flag; the WiFi branch below
							// sets it again.
							if (Youku.getPreferenceBoolean("3g_play_notify", true)) {
								Youku.savePreference("3g_play_notify", Boolean.valueOf(false));
							}
							// Without permission for mobile playback, the three hint views (those
							// present in the current layout) are shown and the player is released.
							// is3GPause tells the WiFi branch to restart it.
							if (!Youku.getPreferenceBoolean("allowONline3G", false)) {
								View view = findViewById(2131495951);
								if (view != null) {
									view.setVisibility(View.VISIBLE);
								}
								View view1 = findViewById(2131495824);
								if (view1 != null) {
									view1.setVisibility(View.VISIBLE);
								}
								View view2 = findViewById(2131495927);
								if (view2 != null) {
									view2.setVisibility(View.VISIBLE);
								}
								is3GPause = true;
								mediaPlayerDelegate.release();
							}
						}
					} else {
						// Mirrors the mobile branch: the WiFi tip is posted only after a switch
						// from mobile (state 2), with the same 5 s delay and recheck.
						if (mNetState == 2) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if (Util.hasInternet() && Util.isWifi()) {
										Util.showTips("\u5f53\u524d\u4e3aWiFi\uff0c\u8bf7\u653e\u5fc3\u89c2\u770b");
									}
								}
							}, 5000L);
						}
						// Back on WiFi the mobile-data hint views are hidden whether or not they
						// were shown.
						mNetState = 1;
						View view = findViewById(2131495951);
						if (view != null) {
							view.setVisibility(View.GONE);
						}
						View view1 = findViewById(2131495824);
						if (view1 != null) {
							view1.setVisibility(View.GONE);
						}
						View view2 = findViewById(2131495927);
						if (view2 != null) {
							view2.setVisibility(View.GONE);
						}
						if (!Youku.getPreferenceBoolean("3g_play_notify", true)) {
							Youku.savePreference("3g_play_notify", Boolean.valueOf(true));
						}
						// Only a pause that this receiver or goPlayVideo caused for mobile data is
						// resumed; a pause made by the user is left alone.
						if (is3GPause) {
							mediaPlayerDelegate.start();
							is3GPause = false;
						}
					}
				}
			}
		};
	}

	/**
	 * Resolves a content URI to a file path through its _data column. It returns null when the
	 * query yields no cursor, the column is missing or there are no rows, and it closes the cursor
	 * whenever one was returned.
	 */
	private String getAbsolutePath(Uri uri) {
		String path = null;
		Cursor cursor = getContentResolver().query(uri, new String[] { "_data" }, null, null, null);
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndex("_data");
			if (columnIndex != -1 && cursor.moveToFirst())
				path = cursor.getString(columnIndex);
			cursor.close();
		}
		return path;
	}

	/**
	 * Hides a visible guide overlay. The key is stored only when tag is true (a user dismissal),
	 * so an automatic dismissal lets the guide appear again later.
	 */
	private void dismissCling(View cling, String key, boolean tag) {
		if (cling != null && cling.getVisibility() != View.GONE) {
			cling.setVisibility(View.GONE);
			if (tag) DetailSettings.DetailProp.putBoolean(this, key, true);
		}
	}

	/**
	 * Clears the tips of both plugins so that none carries over when onNewIntent switches to
	 * another video.
	 */
	private void clearVideoTips() {
		if (mPluginSmall != null) {
			mPluginSmall.clearVideoTips();
		}
		if (mPluginFullscreen != null) {
			mPluginFullscreen.clearVideoTips();
		}
	}

	/**
	 * Copies the launch intent into the shared fields. It does not clear fields first: onNewIntent
	 * calls clear() before it, while onCreate starts from the field defaults.
	 */
	private void getIntentData() {
		String videoState = null;
		Intent intent = getIntent();

		if (intent != null && intent.getExtras() != null) {
			isFromLocal = intent.getExtras().getBoolean(INTENT_EXTRA_ISFROMLOCAL, false);
			videoState = intent.getExtras().getString(INTENT_EXTRA_VIDEO_ID);
			title = intent.getStringExtra(INTENT_EXTRA_TITLE);
			action = intent.getStringExtra(INTENT_EXTRA_action);
			videoStage = intent.getExtras().getInt(INTENT_EXTRA_VIDEO_STAGE, 0);
			isFromLocalVideo = intent.getExtras().getBoolean(INTENT_EXTRA_ISFROMLOCALVIDEO, false);
			if (isFromLocalVideo)
				localVideoUrl = intent.getExtras().getString(INTENT_EXTRA_videoPath);
			point = intent.getExtras().getInt(INTENT_EXTRA_POINT, 0);
			playlistCode = intent.getExtras().getString(INTENT_EXTRA_PLAYLISTCODE);
			mAlbumIdUseToLoadInfo = intent.getExtras().getString(INTENT_EXTRA_ALBUM_ID);
			type = (Youku.Type) getIntent().getSerializableExtra(INTENT_EXTRA_TYPE);
			vidoebrief = intent.getExtras().getString(INTENT_EXTRA_VIDEOBRIEF);
			mIsFromDanmu = intent.getExtras().getBoolean(INTENT_EXTRA_FROM_DANMU);

			// Sticky flag: once a launch has asked to return home, later intents without the flag
			// keep it set until finish resets it.
			if (!mIsBackToHome)
				mIsBackToHome = intent.getExtras().getBoolean(INTENT_EXTRA_FORCE_BACK_TO_HOME);

			String from = intent.getExtras().getString(INTENT_EXTRA_FROM_KEY);
			if (!TextUtils.isEmpty(from))
				mIsFromShortcut = from.equals(INTENT_EXTRA_FROM_SHORTCUT);

			// Only a non-empty video_id replaces id. Example: video_id "A1" with type SHOWID and
			// no album extra gives id and mAlbumIdUseToLoadInfo both "A1"; with type VIDEOID it
			// gives mIntentVid "A1", the fallback current vid in onBindVideoList.
			if (!TextUtils.isEmpty(videoState)) {
				id = videoState;

				if (TextUtils.isEmpty(mAlbumIdUseToLoadInfo) && Youku.Type.SHOWID == type) {
					mAlbumIdUseToLoadInfo = id;
				}

				if (Youku.Type.VIDEOID == type) {
					mIntentVid = id;
				}
			}

			Logger.d(TAG, "getIntentData isFromLocalVideo  = " + isFromLocalVideo);
			Logger.d(TAG, "getIntentData localVideoUrl  = " + localVideoUrl);
			Logger.d(TAG, "getIntentData title       = " + title);
			Logger.d(TAG, "getIntentData point  = " + point);
			Logger.d(TAG, "getIntentData isFromLocal = " + isFromLocal);
			Logger.d(TAG, "getIntentData tidString   = " + videoState);
			Logger.d(TAG, "getIntentData action      = " + action);
			Logger.d(TAG, "getIntentData videoStage  = " + videoStage);
            Logger.d(TAG, "getIntentData playlistCode  = " + playlistCode);
            Logger.d(TAG, "getIntentData mAlbumIdUseToLoadInfo  = " + mAlbumIdUseToLoadInfo);
            Logger.d(TAG, "getIntentData type  = " + type);
            Logger.d(TAG, "getIntentData videoBrief = " + vidoebrief);
            Logger.d(TAG, "getIntentData id  = " + id);
            Logger.d(TAG, "getIntentData mIntentVid  = " + mIntentVid);
            Logger.d(TAG, "getIntentData mIsFromDanmu  = " + mIsFromDanmu);
            Logger.d(TAG, "getIntentData mIsFromShortcut  = " + mIsFromShortcut);
		}

        // If the data URI names a file with an extension, this replaces title and sets
        // isFromLocalVideo and localVideoUrl, overriding the extras read above.
        startFromLocal(intent);
		
		// Fallbacks when no id was found: first the player's current video, then the raw data URI
		// kept in NewUri, which onResume parses with playNoRightVideo.
		if (TextUtils.isEmpty(id)) {
			if (mediaPlayerDelegate != null && mediaPlayerDelegate.videoInfo != null)
				id = mediaPlayerDelegate.videoInfo.getId();
	
			if (TextUtils.isEmpty(id))
				NewUri = intent.getDataString();
		}
	}
	
	/**
	 * Applies only in small-screen mode; fullscreen layout is left to the plugins. Called from
	 * onConfigurationChanged after every rotation.
	 */
	private void doLayout() {
        if (!fullscreen) {
            if (mPluginSmall != null)
                mPluginSmall.onSmallscreen();

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                mVideoViewParent.setOrientation(LinearLayout.HORIZONTAL);
            else
                mVideoViewParent.setOrientation(LinearLayout.VERTICAL);
        }
    }

	/**
	 * Refreshes the fullscreen download button for a video not yet in DownloadManager: limit 1
	 * disables it, any other limit enables it. Any exception is logged and ignored.
	 */
	private void checkCacheWhenResume() {
		try {
			if (getCurrentVideoInfo() != null
					&& !DownloadManager.getInstance().existsDownloadInfo(getCurrentVideoInfo().getVid())
					&& mPluginFullscreen != null) {
				if (getCurrentVideoInfo().getLimit() == 1)
					mPluginFullscreen.cannotDownload();
				else
					mPluginFullscreen.enableDownload();
			}
		} catch (Exception e) {
			Logger.d(TAG_EXCEPTION, "", e);
		}
	}

	// Copies a downloaded item into the player's cache description.
	private VideoCacheInfo downloadtoCacheInfo(DownloadInfo item) {
		// A null item yields null, so the ICacheInfo hooks in initPlayer return null when
		// DownloadManager has no entry.
		if (item == null) return null;
		VideoCacheInfo cacheInfo = new VideoCacheInfo();

		// Uses the item's subtitle as title when there is one, otherwise its title.
		if (!TextUtils.isEmpty(item.subtitle)) {
			cacheInfo.title = item.subtitle;
		} else {
			cacheInfo.title = item.title;
		}
		cacheInfo.videoid = item.videoid;
		cacheInfo.format = item.format;
		cacheInfo.language = item.langcode;
		cacheInfo.playTime = item.playTime;
		cacheInfo.quality = item.getQualityType();
		cacheInfo.lastPlayTime = item.lastPlayTime;
		cacheInfo.showid = item.showid;
		cacheInfo.showname = item.showname;
		cacheInfo.registerNum = item.register_num;
		cacheInfo.licenseNum = item.license_num;
		cacheInfo.show_videoseq = item.show_videoseq;
		cacheInfo.seconds = item.seconds;
		cacheInfo.progress = item.getProgress();
		cacheInfo.lastUpdateTime = item.lastUpdateTime;
		cacheInfo.segCount = item.segCount;
		cacheInfo.segId = item.segId;
		cacheInfo.segUrl = item.segUrl;

		// The segment arrays are cloned, so changes the player makes to its copies do not reach
		// the DownloadInfo.
		cacheInfo.segsSize = item.segsSize.clone();
		cacheInfo.segsUrl = item.segsUrl.clone();
		cacheInfo.segsSeconds = item.segsSeconds.clone();

		cacheInfo.savePath = item.savePath;

		cacheInfo.picUrl = item.imgUrl;
		cacheInfo.episodemode = item.seriesmode;
		cacheInfo.mMediaType = item.media_type;
		cacheInfo.isVerticalVideo = item.vertical_player;

		return cacheInfo;
	}
	/**
	 * Upload overlay for video records; while it is visible, setRequestedOrientation ignores
	 * rotation requests.
	 */
	VideoRecordUpdateView tUpdateView;
	/**
	 * Set in onResume and onPause.
	 */
	public boolean mPaused;
    /**
     * These brightness values are static, so they outlive a single page instance: onStart records
     * the system mode and level, onStop writes them back, and onResume applies mScreenBrightCur
     * when it is set.
     */
    public static int mScreenModePre = -1; // 原来的mode
	public static int mScreenBrightPre = -1; // 原来的亮度
	public static int mScreenBrightCur = -1; // 当前的亮度
	/**
	 * Created lazily by putResultData; finish returns it with RESULT_OK when present.
	 */
	private Intent resultIntent;
	/**
	 * True once a non-empty video list was bound. When loading another video, onPlayComplete and
	 * onSeriesItemClick add flag bit 4 to the loader call while it is set.
	 */
	private boolean mHasVideoList = false;
	/**
	 * Set when the next video must come from the feature list before that list has loaded;
	 * onBindVideoFeature works it out and clears the flag.
	 */
	private boolean mIsNeedUpdateNextVideoWithFeature = false;
	/**
	 * Set when the next video must fall back to recommendations before they have loaded;
	 * onBindRecommend clears it, and so does onBindVideoFeature when it finds a next feature.
	 */
	private boolean mIsNeedUpdateNextVideoWithRecommend = false;
	/**
	 * Set when the detail binds before the next-video info. onGetNextVideoInfo then removes the
	 * next video for UGC videos.
	 */
	private boolean mIsNeedUpdateNextVideo = false;
	private String NewUri;
	private ImageView mBtnBack;
	private DetailContentPanel mContentPanel;
	private FragmentManager mFragmentManager;
    // 图片预览
    private ImagePreviewFragment mImagePreview;
	/**
	 * Video id from a VIDEOID launch; onBindVideoList uses it as current vid while the player has
	 * none yet.
	 */
	private String mIntentVid = null;
	public boolean mIsChangingQuality = false;
	/**
	 * While true, seekTo replays the video through playOnErrorState instead of just restarting it.
	 */
	public boolean mIsError = false;
	private DetailModel mModel;
	/**
	 * Reset by startBinding and set by onGetNextVideoInfo; onBindVideoDetail uses it to tell which
	 * of the two callbacks came first.
	 */
	private boolean mNextVideoGetted = false;
	private TudouDialog mNotifyDialog;
	/**
	 * SoundPool id of the screenshot sound; 0 when loading threw. playSound and onDestroy skip 0
	 * and -1.
	 */
	private int mScreenshotMusic;
	/**
	 * Set when a POINT slider item was held back because no video was loaded yet;
	 * onVideoInfoGetted then rechecks it.
	 */
	public boolean mSliderPointNeedChecked = false;
	private SoundPool mSoundPool;
	private DetailSubPanel mSubPanel;
	// 关联视频排行点标记
	public ArrayList<SliderInfo> mToBeCheck = new ArrayList<SliderInfo>();
    // 引导页
    private View mUPlusClingCancle;
	/**
	 * Buttons of the one-time guide overlay, bound to the caller's runnables in
	 * showFirstUPlusCling.
	 */
	private View mUPlusClingEnter;
	/**
	 * Latest detail data from the model, null after a full startBinding or a failed load. Most
	 * buttons check it before opening a sub page.
	 */
	private NewVideoDetail mVideoDetail;
	private DetailFeature mVideoFeature;
	private String mVideoId;
	private VideoList mVideoList;
	private DetailRecomment mVideoRecommend;
	/**
	 * Last bound video state, reapplied to the content panel after a slider is built.
	 */
	private VideoState mVideoState;
	/**
	 * Vote data from onBindHD; the vote button and the VOTE slider item are only shown when it is
	 * non-empty.
	 */
	private ArrayList<VoteInfo> mVotes;
	YoukuPlayer mYoukuPlayer;
	YoukuPlayerView mYoukuPlayerView;
	/**
	 * Player delegate taken from the base activity in onInitializationSuccess; before that it is
	 * null.
	 */
	private MediaPlayerDelegate mediaPlayerDelegate;

	/**
	 * Resets the launch fields before another video is loaded. Strings become "" rather than null,
	 * so getDetailLayoutData does nothing until id is set again. The danmaku, shortcut and
	 * back-to-home flags and NewUri are left as they are.
	 */
	private void clear() {
		vidoebrief = null;
		isFromLocal = false;
		title = "";
		action = "";
		videoStage = 0;
		isFromLocalVideo = false;
		localVideoUrl = "";
		point = 0;
		playlistCode = "";
		mAlbumIdUseToLoadInfo = "";
		type = null;
		id = "";
	}
	/**
	 * Attention result that arrived before the matching video info; onVideoInfoGetted replays it
	 * through onAttentionCallBack.
	 */
	private NewVideoDetail mAtteBackVideoDetail = null;
	/**
	 * True between startBinding and onBindVideoDetail; onPause uses it to turn a detail load that
	 * has not finished into the error view.
	 */
	private boolean mIsFetchingData = false;
	private boolean mNeedUpdateAttention = false;
	private boolean mIsAttention = false;

	/**
	 * Starts playback from the shared fields. It picks one of three sources: a downloaded item
	 * (isFromLocal), a plain file (isFromLocalVideo), or a network id. On the network path the ad
	 * strings, stage and playlist shape the request. It does nothing when the chosen source has no
	 * id or path.
	 */
	private void goPlayVideo() {
		Logger.d(TAG, "goPlayVideo", new RuntimeException());
		if (isFromLocal) {
			if (!TextUtils.isEmpty(id)) {
				DownloadManager downloadManager = DownloadManager.getInstance();
				DownloadInfo info = downloadManager.getDownloadInfo(id);
				DownloadUtils.makeM3U8File(info, true);
				// Orientation changes stay off while local content plays.
				disableOrientation();
				if (info == null) {
					Util.showTips("本地视频数据获取失败，请稍后重试");
					finish();
					return;
				}
				String savePath = info.savePath;
				Logger.d("test1", "info.savePath = " + savePath + " point = "
						+ point);
				PlayVideoInfo.Builder builder = new PlayVideoInfo.Builder(id);
				builder.setPlayType(PlayType.LOCAL_DOWNLOAD);
				// Example: savePath "/x/A1" plays "/x/A1/youku.m3u8" on high-end devices and
				// "/x/A1/1.3gp" otherwise.
				builder.setUrl(savePath
						+ (Youku.isHighEnd ? "/youku.m3u8" : "/1.3gp"));
				builder.setTitle(title).setFromYouku(false);
				builder.setWaterMark(info.isShowWatermark);
				builder.setWaterMarkType(info.type);
				// -1 means no start position. Any other value is multiplied by 1000 on this path
				// only, e.g. point 90 becomes 90000.
				if (point != -1) {
					builder.setPoint(point * 1000);
				}
				PlayVideoInfo videoinfo = builder.build();
				mYoukuPlayer.playVideo(videoinfo);
			}
		} else if (this.isFromLocalVideo && !TextUtils.isEmpty(localVideoUrl)) {
			Intent localIntent = this.getIntent();
			if (localIntent != null && localIntent.getExtras() != null) {
				Bundle bundle = localIntent.getExtras();
				String targetPackageName = bundle.getString("cooperateName");
				// A cooperating app named in the cooperateName extra passes its stream as the
				// intent's data URI. isFromKuWo makes finish return to the home page.
				if (targetPackageName != null
						&& targetPackageName.equalsIgnoreCase("kuwo")) {
					isFromKuWo = true;
					String dataUrl = localIntent.getDataString();
					disableOrientation();
					PlayVideoInfo.Builder builder = new PlayVideoInfo.Builder(
							id);
					builder.setPlayType(PlayType.LOCAL_DOWNLOAD);
					builder.setUrl(dataUrl);
					builder.setTitle(bundle.getString("title"));
					builder.setPoint(point).setFromYouku(false);
					mYoukuPlayer.playVideo(builder.build());
					return;
				}
			}
			Logger.e(TAG, "localvideo---getPoint==" + point + " localVideoUrl = "
					+ localVideoUrl);
			PlayVideoInfo.Builder builder2 = null;
			File videoFile = new File(localVideoUrl);
			// A missing file shows a tip and closes the page instead of starting the player.
			if (!videoFile.exists()) {
				Util.showTips(R.string.tips_account_local_file_not_found);
				finish();
				return;
			} else {
				builder2 = new PlayVideoInfo.Builder(id);
				builder2.setPlayType(PlayType.LOCAL_USER_FILE);
				builder2.setUrl(localVideoUrl);
				builder2.setTitle(title);
				builder2.setPoint(point).setFromYouku(false);
			}
			mYoukuPlayer.playVideo(builder2.build());
		} else {
			if (!TextUtils.isEmpty(id)) {
				// On mobile data without permission nothing is played: is3GPause is set and the
				// small plugin shows its mobile-data prompt, and networkReceiver resumes once WiFi
				// returns.
				if (Util.hasInternet() && !Util.isWifi() && !isAllow3GPlay) {
					is3GPause = true;
					Util.showTips(R.string.tips_startplay_3g);
					if (mPluginSmall != null) {
						mPluginSmall.set3GTips();
					}
				} else {
					// With autoplay off, the small plugin only learns that autoplay is disabled;
					// nothing is requested from the player.
					if (!isAutoPlay) {
						if (mPluginSmall != null && !fullscreen) {
							mPluginSmall.setAutoPlay(false);
						}
					} else if (videoStage > 0) {
						PlayVideoInfo videoInfo = new PlayVideoInfo.Builder(id)
								.setPoint(point).setNoAdv(false)
								.setVideoStage(videoStage)
								.setFromYouku(false).build();
						mYoukuPlayer.playVideo(videoInfo);
					} else {
						if (type == Youku.Type.SHOWID) {
							Logger.d(TAG, "Youku.advertPreStr = "
									+ Youku.advertPreStr
									+ " advertPauseStr = "
									+ Youku.advertPauseStr);
							PlayVideoInfo videoInfo;
							// When pre-roll or pause ad strings are set, they go with the album
							// request; otherwise a plain request with the start point is built.
							if (!TextUtils.isEmpty(Youku.advertPreStr)
									|| !TextUtils.isEmpty(Youku.advertPauseStr)) {
								videoInfo = new PlayVideoInfo.Builder(id)
										.setAdExt(Youku.advertPreStr)
										.setAdMid(Youku.advertMiddleStr)
										.setAdPause(Youku.advertPauseStr)
										.setPassword(null).setCache(false)
										.setPoint(point).setVideoStage(0)
										.setNoAdv(false).setFromYouku(false)
										.setTudouAlbum(true).setTudouQuality(0)
										.setPlaylistCode(null)
										.setFromYouku(false)
										.setPlaylistId(null).setAlbumID(null)
										.setLanguageCode(null).build();
							} else {
								videoInfo = new PlayVideoInfo.Builder(id)
										.setPoint(point).setNoAdv(false)
										.setFromYouku(false).build();
							}
							mYoukuPlayer.playVideo(videoInfo);
						} else {
							PlayVideoInfo videoinfo = null;
							// Without a playlist code the request carries only the id, the point
							// and any ad strings; with one, the playlist code is added as well.
							if (TextUtils.isEmpty(playlistCode)) {
								if (!TextUtils.isEmpty(Youku.advertPreStr)
										|| !TextUtils
												.isEmpty(Youku.advertPauseStr)) {
									Logger.d(TAG,
											"goPlayVideo().playVideoAdvext.id:"
													+ id + " point = " + point);
									videoinfo = new PlayVideoInfo.Builder(id)
											.setPoint(point)
											.setAdExt(Youku.advertPreStr)
											.setAdMid(Youku.advertMiddleStr)
											.setAdPause(Youku.advertPauseStr)
											.setFromYouku(false).build();
								} else {
									Logger.d(TAG,
											"goPlayVideo().playVideo.id:" + id
													+ " point = " + point);
									videoinfo = new PlayVideoInfo.Builder(id)
											.setPoint(point).setNoAdv(false)
											.setFromYouku(false).build();
								}
							} else {
								if (!TextUtils.isEmpty(Youku.advertPreStr)
										|| !TextUtils
												.isEmpty(Youku.advertPauseStr)) {
									Logger.d(TAG,
											"goPlayVideo playVideoAdvext point = "
													+ point);
									videoinfo = new PlayVideoInfo.Builder(id)
											.setAdExt(Youku.advertPreStr)
											.setAdMid(Youku.advertMiddleStr)
											.setAdPause(Youku.advertPauseStr)
											.setPassword(null).setCache(false)
											.setPoint(point).setVideoStage(0)
											.setNoAdv(false)
											.setFromYouku(false)
											.setTudouAlbum(true)
											.setTudouQuality(0)
											.setPlaylistCode(playlistCode)
											.setPlaylistId(null).setAlbumID(null)
											.setLanguageCode(null)
											.setFromYouku(false).build();
								} else {
									Logger.d(TAG,
											"goPlayVideo playTudouVideo point = "
													+ point);
									videoinfo = new PlayVideoInfo.Builder(id)
											.setPoint(point).setNoAdv(false)
											.setPlaylistCode(playlistCode)
                                            .setFromYouku(false).build();
								}
							}
							mYoukuPlayer.playVideo(videoinfo);
						}
					}
				}
			}
		}
	}

	/**
	 * Shows a guide overlay. A ViewStub is inflated on the first call, and any other view found
	 * under resId is cast to Cling. The result is null when no such view exists. stringResId is
	 * not read here.
	 */
	private Cling initCling(int resId, int stringResId) {
		View clingView = findViewById(resId);
		Cling cling;
		if (clingView instanceof ViewStub) {
			cling = (Cling) ((ViewStub) clingView).inflate();
		} else {
			cling = (Cling) clingView;
		}

		if (cling != null) {
			cling.setVisibility(View.VISIBLE);
		}
		return cling;
	}

	/**
	 * Local means the player's current video has playType "local"; the network receiver ignores
	 * such playback.
	 */
	private boolean isLocalPlay() {
		boolean result = false;
		if (mediaPlayerDelegate != null && mediaPlayerDelegate.videoInfo != null
				&& "local".equals(mediaPlayerDelegate.videoInfo.playType)) {
			result = true;
		}
		return result;
	}

	/**
	 * Installs the static MediaPlayerDelegate hooks (user info, play history, language, download
	 * cache and pay callback) and sets the URLContainer hosts. The hooks are process-wide, so
	 * releasePlayer clears them in onDestroy.
	 */
	private void initPlayer() {
		Logger.d(TAG, "initPlayer 1");
		URLContainer.TUDOU_DOMAIN = TudouURLContainer.OFFICIAL_PLAY_HOST;
		URLContainer.YOUKU_WIRELESS_DOMAIN = "http://api.mobile.example/openapi-wireless/";
		URLContainer.YOUKU_WIRELESS_LAYOUT_DOMAIN = "http://api.mobile.example/layout/";
		// 视频地址
		URLContainer.YOUKU_DOMAIN = "http://a.play.api.3g.example";
		MediaPlayerDelegate.setIUserInfo(new IUserInfo() {

			@Override
			public String getUserID() {
				return UserBean.getInstance().getUserId();
			}

			@Override
			public String getUserAgent() {
				return Youku.User_Agent;
			}

			@Override
			public boolean isVip() {
				return UserBean.getInstance().isVip;
			}

			@Override
			public String getNumUserID() {
				return UserBean.getInstance().getUserId();
			}

			@Override
			public boolean isLogin() {
				return UserBean.getInstance().isLogin();
			}

			@Override
			public String getCookie() {
				return Youku.COOKIE;
			}
		});
		Logger.d(TAG, "initPlayer 2");
		MediaPlayerDelegate.setIVideoHistoryInfo(new IVideoHistoryInfo() {

			@Override
			public void addReleaseHistory(VideoUrlInfo videoUrlInfo) {
				// Only when Profile.from is not 2 and the video is not external: the chat point is
				// updated and the play history saved, with milliseconds turned into seconds, e.g.
				// progress 125400 becomes 125.
				if (Profile.from != 2
						&& !videoUrlInfo.isExternalVideo) {
					ChatManager.getInstance().setVideoPoint(
							videoUrlInfo.getVid(), videoUrlInfo.getProgress());
					try {
						if (DetailUtil.isPayVideo(videoUrlInfo)) {
							Logger.d(
									"Youku",
									"addToPlayHistory getProgress = "
											+ videoUrlInfo.getProgress() / 1000
											+ "time ="
											+ videoUrlInfo.mPayInfo.trail.time);
						}
						PlayhistoryManagerImp.getInstance();
						PlayhistoryManagerImp.addToPlayHistory(
										videoUrlInfo.getVid(),
										videoUrlInfo.getProgress() / 1000,
										videoUrlInfo.getTitle(),
										videoUrlInfo.getItem_img_16_9(),
										videoUrlInfo.getShowId(),
										videoUrlInfo.getDurationMills() / 1000,
										videoUrlInfo.getHaveNext(),
										videoUrlInfo.getShow_videoseq(),
										videoUrlInfo.isTrailer(),
										videoUrlInfo.playlistCode);
					} catch (Exception e) {
						// Database errors while saving history are logged and dropped, so playback
						// never fails because of history.
						Logger.e("Youku", "database error " + e);
					}
				}
			}

			@Override
			public void addIntervalHistory(VideoUrlInfo videoUrlInfo) {
			}

			@Override
			public VideoHistoryInfo getVideoHistoryInfo(String videoId) {
				// Reads the stored record for the video; toVideoHistoryInfo returns null when
				// there is none.
				VideoInfo info = SQLiteManagerTudou
						.getVideoInfoUseID(videoId);
				return toVideoHistoryInfo(info);
			}
		});
		Logger.d(TAG, "initPlayer 3");
		MediaPlayerDelegate.setILanguageCode(new ILanguageCode() {

			@Override
			public String getLanCode() {
				Logger.d(TAG, "getLanCode");
				if (!TextUtils.isEmpty(mLanguage)) {
					// the chosen language is used once, then cleared
					String language = mLanguage;
					mLanguage = null;
					return language;
				} else {
					// The stored preference is the fallback, with "guoyu" as the default value.
					return Youku.getPreference("language", "guoyu");
				}
			}
		});
		Logger.d(TAG, "initPlayer 4");
		MediaPlayerDelegate.setICacheInfo(new ICacheInfo() {

			// The download manager is looked up once, when the hook object is created, and reused
			// by every call.
			DownloadManager mDownload = DownloadManager.getInstance();

			@Override
			public VideoCacheInfo getNextDownloadInfo(String vid) {
				return downloadtoCacheInfo(mDownload.getNextDownloadInfo(vid));
			}

			@Override
			public VideoCacheInfo getDownloadInfo(String videoID) {
				return downloadtoCacheInfo(mDownload
						.getDownloadInfo(videoID));
			}

			@Override
			public VideoCacheInfo getDownloadInfo(String showID, int videoSeq) {
				return downloadtoCacheInfo(mDownload.getDownloadInfo(showID,
						videoSeq));
			}

			@Override
			public boolean isDownloadFinished(String vid) {
				// Answered directly by DownloadManager, without converting to VideoCacheInfo.
				return mDownload.isDownloadFinished(vid);
			}

			@Override
			public void makeDownloadInfoFile(VideoCacheInfo videoCacheInfo) {
				DownloadUtils.makeDownloadInfoFile(toDownloadInfo(videoCacheInfo));
			}

			@Override
			public void startCache(String url, String savePath, String format, int point,
					IStartCacheCallBack callBack) {
				
			}

			@Override
			public void startCache(String[] url, String[] savePath, String format, int point,
					IStartCacheCallBack callBack) {

			}

			@Override
			public void afresh() {
				
			}
		});
		Logger.d(TAG, "initPlayer 5");
		MediaPlayerDelegate.mIPayCallBack = new IPayCallBack() {

			@Override
			public void needPay(String vid, PayInfo payInfo) {
				// show_paid and showname are passed only when the trial type is "cannot";
				// otherwise both plugins get 0 and null.
				int showPaid = 0;
				String showName = null;
				if ("cannot".equals(payInfo.trail.type)) {
					showPaid = payInfo.show_paid;
					showName = payInfo.showname;
				}
				if (mPluginSmall != null) {
					mPluginSmall.onPayVideo(payInfo, showPaid, showName);
				}
				if (mPluginFullscreen != null)
					mPluginFullscreen.onPayVideo(payInfo, showPaid, showName);
			}
		};
	}

	// Stores the screen insets for portrait and landscape, once per device
	private void saveinfo() {
		// Runs on each resume but writes only while DetailUtil has no stored portrait layout. Each
		// branch records left, top, right and bottom insets plus the full height and width, for
		// portrait and landscape.
		if (!DetailUtil.havePortScreen()) {
			Display localDisplay = getWindowManager().getDefaultDisplay();
			DisplayMetrics localDisplayMetrics = new DisplayMetrics();
			localDisplay.getMetrics(localDisplayMetrics);
			Rect rect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			int rectLeft = rect.left;
			int rectRight = rect.right;
			int rectBottom = rect.bottom;
			int rectTop = rect.top;
			int height = localDisplayMetrics.heightPixels;
			int width = localDisplayMetrics.widthPixels;
			int SDK_INT = Build.VERSION.SDK_INT;
			// Below API 11 only the top inset is recorded, with no bottom offset.
			if (SDK_INT < 11) {
				DetailUtil.writePortScreen(0, rectTop, 0, 0, height, width);
				DetailUtil.writeLandScreen(0, rectTop, 0, 0, width, height);
			} else {
				// On API 11 and 12 the bottom inset is the metric height minus the visible frame's
				// bottom.
				if ((SDK_INT == 11) || (SDK_INT == 12)) {
					DetailUtil.writePortScreen(0, rectTop, 0, height
							- rectBottom, height, width);
					DetailUtil.writeLandScreen(0, rectTop, 0, height
							- rectBottom, width, height);
				} else if (SDK_INT > 12 && SDK_INT < 17) {
					int realHeight = DetailUtil.getRealHeight(
							Build.VERSION.SDK_INT, localDisplay);
					DetailUtil.writePortScreen(0, rectTop, 0, realHeight
							- rectBottom, realHeight, width);
					DetailUtil.writeLandScreen(0, rectTop, 0, realHeight
							- rectBottom, width, realHeight);
				} else if (SDK_INT > 16) {
					DisplayMetrics localDisplayMetrics1 = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getRealMetrics(
							localDisplayMetrics1);
					int outpHeight = localDisplayMetrics1.heightPixels;
					int outpWidth = localDisplayMetrics1.widthPixels;
					int tmpTop = rectTop;
					// A visible frame starting at 0 has no measured top inset, so the stored
					// status bar height is used when one is known.
					if (rectTop == 0 && Youku.getstatHeight() != 0)
						tmpTop = Youku.getstatHeight();
					DetailUtil.writePortScreen(rectLeft, tmpTop, outpWidth
							- rectRight, outpHeight - rectBottom, outpHeight,
							outpWidth);
					DetailUtil.writeLandScreen(0, tmpTop, 0, outpHeight
							- rectBottom, outpWidth, outpHeight);
				}
			}
		}
	}

	/**
	 * 判断竖向全屏模式是否是展开的状态
	 */
	private boolean isVerticalFullScreen(){
		// Backs onConfigurationChanged, which keeps portrait while the vertical fullscreen view is
		// open.
		boolean isVerticalScreen = false;
		if (mPluginFullscreen != null && mPluginFullscreen.isVerticalScreenShow()) {
			isVerticalScreen = true;
		}
		return isVerticalScreen;
	}
	
	/**
	 * Restarts the current id. Album is preferred, then the player's playlist code, then the
	 * page's playlistCode, then a plain request. It is held on mobile data without permission, and
	 * does nothing before the player exists.
	 */
	private void on3gStartPlay() {
		Logger.d(TAG, "on3gStartPlay");
		if (Util.hasInternet() && !Util.isWifi() && !isAllow3GPlay) {
			is3GPause = true;
			Util.showTips(R.string.tips_startplay_3g);
			return;
		}
		if (mYoukuPlayer == null) {
			return;
		}
		PlayVideoInfo videoinfo;
		if (mediaPlayerDelegate.videoInfo != null && !TextUtils.isEmpty(mediaPlayerDelegate.videoInfo.albumID)) { // 剧集
			Logger.d(TAG, "onSeriesItemClick4 albumID "
					+ mediaPlayerDelegate.videoInfo.albumID);
			videoinfo = new PlayVideoInfo.Builder(id)
				.setAlbumID(mediaPlayerDelegate.videoInfo.albumID)
				.setNoAdv(false).setFromYouku(false).build();
		} else if (mediaPlayerDelegate.videoInfo != null
				&& !TextUtils.isEmpty(mediaPlayerDelegate.videoInfo.playlistCode)) {
			Logger.d(TAG, "onSeriesItemClick5 playlistCode "
					+ mediaPlayerDelegate.videoInfo.playlistCode);
			videoinfo = new PlayVideoInfo.Builder(id)
					.setPlaylistCode(mediaPlayerDelegate.videoInfo.playlistCode)
                    .setFromYouku(false)
					.setNoAdv(false).build();
		} else if (mediaPlayerDelegate.videoInfo != null
				&& !TextUtils.isEmpty(playlistCode)) {
			videoinfo = new PlayVideoInfo.Builder(id)
					.setPlaylistCode(playlistCode).setNoAdv(false)
					.setFromYouku(false).build();
		} else {
			Logger.d(TAG, "onSeriesItemClick6 id " + id);
			videoinfo = new PlayVideoInfo.Builder(id).setNoAdv(false)
					.setFromYouku(false).build();
		}
		mYoukuPlayer.playVideo(videoinfo);
	}

    private void setupViews() {
        // The title is cleared here and again on every resume.
        setTitle("");
        mBtnBack = (ImageView) findViewById(R.id.detail_btn_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onkeyback();
            }
        });
        mLoading = findViewById(R.id.detail_loading);
        mErrorView = (HintView) findViewById(R.id.detail_error);
        mErrorView.setBackgroundColor(0xFFFFFFFF);

        mVideoViewParent = (LinearLayout) findViewById(R.id.detail_video_parent);
        mContentPanel = (DetailContentPanel) findViewById(R.id.detail_content_panel);

        // A tap on the error view retries the detail load, or asks the user to check the network
        // when there is none.
        mErrorView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!Util.hasInternet()) {
                    Util.showTips(R.string.hint_check_network_state);
                } else {
                    getDetailLayoutData();
                }
            }
        });
        mContentPanel.setCallbacks(new DetailContentPanel.Callbacks() {
            public boolean onRecommendItemClick(View v, final RelatedVideo item) {
                // The work runs from the click animation's repeat callback, so it happens while
                // the button animates.
                animateClickFeedback(v, new Runnable() {
                    public void run() {
                        HashMap<String, String> props = new HashMap<String, String>();
                        props.put("type", "推荐视频");
                        DetailModel.sendClick(DetailActivity.this, props);

                        stopPlayer();

                        // Both error panels are cleared before loading, so a failure of the old
                        // video does not stay on screen.
                        mPluginFullscreen.clearErrorPanel();
                        mPluginSmall.clearErrorPanel();

                        // Marks the next load as a first limiting-flow attempt again.
                        DetailModel.sIsFirstLimitingFlow = true;
                        // Only items with mVideoType 2 and a video id switch the page. clear()
                        // resets point and stage, so the new video starts from the beginning.
                        if (item != null && item.mVideoType == 2 && !TextUtils.isEmpty(item.getVideoId())) {
                            clear(); // the new video starts from its beginning, with no stage
                            id = item.getVideoId();
                            type = Youku.Type.VIDEOID;
                            mAlbumIdUseToLoadInfo = item.showid;

                            // Order matters: the panel is told about the click, the detail load
                            // starts, and the list is scrolled to the top before playback is
                            // requested.
                            mContentPanel.onRecommendClick();
                            getDetailLayoutData();
                            mContentPanel.scrollToTop();

                            // One-shot callback: it removes itself when the player reports the
                            // media prepared.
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
                            userStartPlay();
                        }
                    }
                });

                // The click is reported as not consumed.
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

                                // The feature title at the tapped position is shown as a tip,
                                // guarded by the list size.
                                if (mVideoFeature != null
                                        && feature != null
                                        && position < mVideoFeature.getCount()) {
                                    Util.showTips(mVideoFeature
                                            .get(position).getTitle());
                                }
                                stopPlayer();
                                // The player is released fully, not only stopped, before the
                                // feature video loads.
                                mediaPlayerDelegate.release(true);
                                clear();
                                id = feature.getVideoId();
                                type = Youku.Type.VIDEOID;
                                // No album id, so the loader treats the feature as a standalone
                                // video.
                                mAlbumIdUseToLoadInfo = null;
                                getDetailLayoutData();
                                mContentPanel.scrollToTop();
                                userStartPlay();
                            }
                        });

                        return false;
                    }

                    public boolean onSendCommentComplete(boolean success,
                                                         String content) {
                        // Forwards the comment result to the content panel.
                        mContentPanel.onSendComment(success, content);
                        return false;
                    }
                });

    }

    /**
     * Turns a file-like data URI into local playback fields. Example: "/sdcard/m/clip.mp4" gives
     * title "clip" and that path. A path with no extension after the last slash makes substring
     * throw, so it returns false and leaves the fields unchanged. An empty or missing path also
     * returns false.
     */
    private boolean startFromLocal(Intent intent) {
        Logger.d(TAG, "startFromLocal");
        if (intent == null) {
            return false;
        }
        Uri uri = intent.getData();
        Logger.d(TAG, "startFromLocal uri = " + uri);
        if (uri != null) {
            // Media-store URIs give their file path; other URIs fall back to the URI's own path.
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

    private DownloadInfo toDownloadInfo(VideoCacheInfo video) {
        // Reverse of downloadtoCacheInfo. Quality, registration and license numbers, episode mode
        // and media type are not copied back, so they keep DownloadInfo's defaults. Segment arrays
        // are cloned here too.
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
        download.segsUrl = video.segsUrl.clone();
        download.segsSeconds = video.segsSeconds.clone();
        download.savePath = video.savePath;
        download.imgUrl = video.picUrl;
        download.vertical_player = video.isVerticalVideo;
        return download;
    }

    private VideoHistoryInfo toVideoHistoryInfo(VideoInfo info) {
        // A missing database record gives null history, which the player hook passes on.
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
     * Asks AttentionManager whether the user follows this video's album (type 1, album id) or
     * uploader (type 2, user id), then updates the page switch and the fullscreen plugin. The
     * user's own upload disables subscribing and skips the query.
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

                    if (detailHandler != null && results != null
                            && results.size() != 0) {
                        // Code 1 means subscribed; any other code, and a failed request too, is
                        // shown as not subscribed.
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
     * Shows the upload overlay with a spinner and starts the asynchronous record update. On
     * success it hides the overlay and opens sharing with texts read from DetailSettings. On
     * failure the overlay stays with its retry state, which onActivityResult binds to another call
     * with the same arguments.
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
                        if (tUpdateView.getVisibility() == View.VISIBLE
                                && result) {
                            tUpdateView.setVisibility(View.GONE);
                            String titleShare = DetailSettings.DetailProp.getString(DetailActivity.this, "detail.videorecord.share.title");
                            String contentShare = DetailSettings.DetailProp.getString(DetailActivity.this, "detail.videorecord.share.content");
                            // The stored content template has the literal word "title" replaced by
                            // the video title.
                            contentShare = contentShare.replace("title", title);
                            String videoRecordTitle = titleShare;
                            // For the WXF_SHORT share type the content is appended to the title
                            // after a full-width stop.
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
        // Uses the default click animator; the action runs on the animator's repeat callback.
        animateClickFeedback(v, null, action, null, R.animator.animlist_btn_click);
    }

    /**
     * Loads the animator from resources and runs each non-null runnable at start, on every repeat
     * and at the end.
     */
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

    /**
     * Runs repeatAction on each repeat of the set's first child animation.
     */
    public void animateClickFeedbackScale(View view, final Runnable repeatAction) {
        AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.animatorlist_scale);
        animatorSet.setTarget(view);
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
     * Undoes a 3G permission that this page granted, so the permission lasts only while the page
     * is visible.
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
     * Adds a held-back slider item to the content panel once its data exists: POINT needs player
     * points, FEATURE needs features and VOTE needs votes. The item stays in mToBeCheck. A POINT
     * check clears mSliderPointNeedChecked whatever the result.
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
        // Dims the subscribe switch and its label to half opacity; used when the viewer owns the
        // video.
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
        // Removes the preview fragment if one is showing and drops the reference so the back key
        // no longer handles it.
        if (mImagePreview != null) {
            mFragmentManager.beginTransaction().remove(mImagePreview).commit();
            mImagePreview = null;
        }
    }

    public void dismissUPlusCling(boolean user) {
        Logger.d(TAG, "dismissUPlusCling");
        // Only a dismissal by the user stores the shown flag.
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
        // Every touch is swallowed while the content panel's expand animation runs.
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
        // A result built by putResultData is returned to the caller.
        if (resultIntent != null) {
            setResult(RESULT_OK, resultIntent);
        }
        // The home page is opened first when this page came from a shortcut and no other page
        // instance remains, came from the cooperating app, or was told to return home.
        if ((!Youku.sPageStillExist && mIsFromShortcut) || isFromKuWo || mIsBackToHome) {
            Intent intent = new Intent();
            intent.setClass(this, HomePageActivity.class);
            Youku.startActivity(this, intent);
            mIsBackToHome = false;
        }
        super.finish();
        // Close transition runs after finishing.
        YoukuAnimation.activityClose(this);
    }

    /**
     * 当前播放视频
     */
    @Override
    public String getCurrentVid() {
        // Returns "" rather than null when the player has no video.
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
     * Loads only when id is non-empty; after clear() this does nothing until a new id is set.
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
        // true selects the small-screen plugin, false the fullscreen one.
        overlay = smallMode ? mPluginSmall : mPluginFullscreen;
        return overlay;
    }

    /**
     * 播放器的 playlist 信息
     */
    public String getPlaylistId() {
        return playlistCode;
    }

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
     * The brief from the intent wins; otherwise the detail's short description, or "" while no
     * detail has loaded.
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

    public VideoList getVideoList() {
        return mVideoList;
    }

    public NewVideoDetail getmVideoDetail() {
        return mVideoDetail;
    }
    /**
	 * Source of the next video passed to both players' setHasNextVideo.
	 */
    // const & enum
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
     * Switches the page to another video or album. It releases the player and resets fields at
     * once, then after 200 ms sets id, starts playback and reloads the detail. With an album id
     * the album is played and loaded; otherwise the video, with its playlist code if one was
     * given.
     */
    public void goRelatedVideo(final String vid, final String paramPlayListCode, final String prmAlbumIdUseToLoadInfo) {
        release();
        clear();
        if (TextUtils.isEmpty(prmAlbumIdUseToLoadInfo)) {
            type = Youku.Type.VIDEOID;
        } else {
            type = Youku.Type.SHOWID;
            mAlbumIdUseToLoadInfo = prmAlbumIdUseToLoadInfo;
        }
        clearPayPage();
        if (detailHandler != null) {
            // Pending work is removed first, so when calls come in quick succession only the last
            // switch runs.
            detailHandler.removeCallbacksAndMessages(null);
            detailHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (TextUtils.isEmpty(prmAlbumIdUseToLoadInfo)) {
                        id = vid;
                    } else {
                        id = prmAlbumIdUseToLoadInfo;
                    }

                    playlistCode = null;

                    action = null;
                    mPluginFullscreen.resetFirstPlay();
                    if (!TextUtils.isEmpty(prmAlbumIdUseToLoadInfo)) {

                        PlayVideoInfo playVideoInfo = new PlayVideoInfo.Builder(prmAlbumIdUseToLoadInfo)
                                .setAlbumID(prmAlbumIdUseToLoadInfo).setNoAdv(false).setFromYouku(false).build();
                        mediaPlayerDelegate.playVideo(playVideoInfo);

                    } else {
                        if (TextUtils.isEmpty(paramPlayListCode)) {
                            // These requests ask for quality 4 and allow ads.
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
        // Logs only; no click is blocked.
        Logger.d(TAG, "interceptClickEvent v = " + v.getClass().getSimpleName() + " id = " + v.getId());
    }

    public boolean ismHasVideoList() {
        return mHasVideoList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the share authorization flow on devices it flags.
        if (WBShareActivity.isBlackMobile()) {
            SinaShare.getInstance().authorizeCallBack(requestCode, resultCode, data);
        }
        // Request 201 with result 202 carries the choice made on the end page: replay the same
        // video, or switch to the id in the result data.
        if (requestCode == 201) {
            // 退出完全屏播放
            if (resultCode == 202 && mediaPlayerDelegate.videoInfo != null) {
                id = data.getStringExtra("video_id");
                boolean replay = data.getBooleanExtra("replay", false);
                String playtype = mediaPlayerDelegate.videoInfo.playType;
                getPlayerUiControl().setOnPause(false);
                // Replay restarts from 0: plugins are reset, progress is zeroed and danmaku is
                // rewound for non-external videos.
                if (replay) {
                    mediaPlayerDelegate.pluginManager.onPrepared();
                    mediaPlayerDelegate.pluginManager.onLoading();
                    mediaPlayerDelegate.start();
                    mediaPlayerDelegate.videoInfo.setProgress(0);
                    if (!mediaPlayerDelegate.videoInfo.isExternalVideo) {
                        getPlayerUiControl().getDanmakuManager().seekToDanmaku(0);
                    }
                    onRePlay();
                    if (mPluginFullscreen != null) {
                        mPluginFullscreen.showLoadingBychangeVideo();
                    }
                } else {// 拿换视频的播放数据
                    // Any other choice clears the page and switches through goRelatedVideo.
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
                // Any other result from request 201, including a cancel, returns the player to
                // small screen and shows the end page.
                Logger.e("test", "EndActivity onActivityResult error resultCode = " + resultCode);
                mediaPlayerDelegate.playCompleteGoSmall();
                onPlayEnd();
            }

        } else if (requestCode == REQUEST_CODE_PODCAST) {
            // Here resultCode 10000 carries a video id to switch to. Any other result only
            // refreshes the sub panel.
            if (resultCode != 10000) {
                // Any result other than 10000 refreshes the subscription state, since following
                // may have changed on the podcast page.
                updateSub();
            } else {
                id = data.getStringExtra("video_id");
                goRelatedVideo(id, null, null);
            }

        }

        if (requestCode == LoginActivity.LOGIN_REQUEST) {
            Logger.d(TAG, "onActivityResult LoginActivity.LOGIN_REQUEST isVip = " + UserBean.getInstance().getUserName()
                    + "---" + UserBean.getInstance().isVip);
            boolean tFromScreenshot = false;
            boolean tFromVideoRecord = false;
            if (data != null) {
                // The login page reports which feature asked for sign-in, so that feature can
                // continue afterwards.
                tFromScreenshot = data.getBooleanExtra("detail.go.loginactivity.from.screenshot", false);
            }
            if (data != null) {
                tFromVideoRecord = data.getBooleanExtra("detail.go.loginactivity.from.videorecord", false);
            }
            Logger.d(TAG, "onActivityResult LoginActivity.LOGIN_REQUEST tFromScreenshot = " + tFromScreenshot);
            Logger.d(TAG, "onActivityResult LoginActivity.LOGIN_REQUEST tFromVideoRecord = " + tFromVideoRecord);

            // A screenshot flow resumes playback and opens the comment page with the captured
            // image.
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
                tUpdateView.mBtnRetry.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        updateVideoRecordInternal(videoId, img, title, videotitle, tShareUrl, tShareType);
                    }
                });
            }
            // Replays if sign-in removed an ad or unlocked a paid video.
            replayWhenStateChange(false);
        }

        if (requestCode == VipBuyFragment.REQUESTCODE) {
            Logger.d(TAG, "onActivityResult VipBuyFragment.REQUESTCODE  isVip = "
                    + UserBean.getInstance().getUserName() + "---"
                    + UserBean.getInstance().isVip);
            // Returning from the VIP purchase page may also have changed ad or pay state.
            replayWhenStateChange(false);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.d(TAG, "onAttachedToWindow");
    }

    /**
     * Applies a follow state to the player only when it belongs to the loaded video. An album
     * compares its aid with the show id; otherwise iid is compared with the vid, or aid with the
     * show id. Example: an album with aid "S1" while the player's show id is "S1" matches. No
     * video info yet, or a mismatch, defers it until onVideoInfoGetted.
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
        // After the default back handling, the chat float icon is shown if the user is still in a
        // room.
        showFloatIcon();
    }

    @Override
    public void onBatteryChanged(int level, int scale, int status) {
        // Example: level 45 on scale 50 gives 90 percent.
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
        // show means the goods should be skipped: the bar is removed and the plugin gets no goods.
        // Otherwise only goods with error 0 are built.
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
        // Votes are stored even when show is false; only the VOTE slider check depends on show.
        mVotes = votes;
        if (show) {
            checkSliderItem(SliderInfo.SliderType.VOTE);
        }
        // An open vote page is closed because its votes were just replaced.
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
        // Pending next-video resolution: the first recommendation becomes next, with its album id,
        // and is pushed to both plugins.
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
        // size is the item count plus 1 (0 when sliders is null), taken before any items are held
        // back. Example: 4 items give 5 even if two are removed below.
        int size = (sliders == null ? 0 : 1 + sliders.size());
        Logger.d(TAG, "onBindSlider slider = " + (size == 0 ? null : size));
        if (sliders != null && sliders.size() > 0) {
            // 精彩看点
            int indexPoint = sliders.indexOf(new SliderInfo(SliderInfo.SliderType.POINT));
            Logger.d(TAG, "onBindSlider SliderPoint index = " + indexPoint);
            if (indexPoint != -1) {
                Logger.d(TAG, "onBindSlider videoinfo = " + getCurrentVideoInfo() + ", vid = " + getCurrentVid());
                // Without a loaded video, the POINT item is held back in mToBeCheck; with one, it
                // is dropped when the video has no points.
                if (getCurrentVideoInfo() == null || TextUtils.isEmpty(getCurrentVid())) {// 详情页数据未加载完,因此暂时从集合中删除精彩看点的模块
                    mSliderPointNeedChecked = true;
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
                // FEATURE and VOTE items are always held back; checkSliderItem adds them once
                // their data arrives.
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
            // The exposure event lists the remaining titles joined by "、", e.g. "A、B".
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

	@Override
	public void onBindVideoDetail(boolean success, String videoId, NewVideoDetail video) {
		Logger.d(TAG, "onBindVideoDetail success = " + success
				+ ", mNextVideoGetted = " + mNextVideoGetted);
		
		// Ends the fetch begun in startBinding; a failure shows the error view instead of the
		// content.
		mIsFetchingData = false;
		mVideoDetail = video;
		showLoading(false, !success);
		if (success) {
			// The loaded detail's playlist code replaces any code from the intent or a URI.
			playlistCode = mVideoDetail.detail.plid;

			if (mContentPanel != null) {
				mContentPanel.buildAndAddBriefBar(mVideoDetail);
				mContentPanel.buildAndAddFavCacheBar(mVideoDetail);
			}
			if (mSubPanel != null) {
				mSubPanel.setVideoDetail(mVideoDetail);
			}
			if (mPluginFullscreen != null) {
				mPluginFullscreen.setVideoDetail(video);
			}
		} else {
			// On failure the sub panel closes and the plugin forgets the detail.
			if (mSubPanel != null) {
				mSubPanel.removeAllFragment();
			}
			if (mPluginFullscreen != null) {
				mPluginFullscreen.setVideoDetail(null);
			}
		}
		
		// If the next-video info came first, a UGC video gets haveNext 1, next id and title equal
		// to the current ones, and no playlist. Otherwise mIsNeedUpdateNextVideo lets
		// onGetNextVideoInfo handle UGC later.
		if (mNextVideoGetted) {
			Youku.VideoType tType = Youku.VideoType.create(mVideoDetail);
			Logger.d(TAG, "onGetNextVideoInfo tType = " + tType);

			if (tType == Youku.VideoType.UGC) {
				mediaPlayerDelegate.videoInfo.setHaveNext(1);
				mediaPlayerDelegate.videoInfo.nextVideoId = mediaPlayerDelegate.videoInfo
						.getVid();
				mediaPlayerDelegate.videoInfo.nextVideoTitle = mediaPlayerDelegate.videoInfo
						.getTitle();
				mediaPlayerDelegate.videoInfo.playlistCode = "";
			}
		} else {
			mIsNeedUpdateNextVideo = true;
		}
	}

	@Override
	public void onBindVideoList(boolean success, VideoList videoList) {
		int tCount = 0;
		if (videoList != null) {
			tCount = videoList.getCount();
		}
		mVideoList = videoList;
		Logger.d(TAG, "onBindVideoList count = " + tCount);
		
		// The current vid falls back to mIntentVid before the player knows its video; an empty
		// list only clears the plugin's copy.
		if (tCount > 0) {
			mHasVideoList = true;
			mContentPanel.buildAndAddPlaylistBar(mVideoDetail, videoList);
			String tVideoId = getCurrentVid();
			if (TextUtils.isEmpty(tVideoId)) {
				tVideoId = mIntentVid;
			}
			mContentPanel.setCurrentVideo(tVideoId);
			if (mPluginFullscreen != null) {
				mPluginFullscreen.setVideoList(mVideoList);
				mPluginFullscreen.setCurrentVid(tVideoId, true);
			}
		} else {
			if (mPluginFullscreen != null) {
				mPluginFullscreen.setVideoList(null);
			}
		}
	}

	@Override
	public void onBindVideoActors(boolean success,
			ArrayList<NewVideoDetail.Detail.Actor> arrayList) {
		Logger.d(TAG, "onBindVideoActors success = " + success + ", count = "
				+ (arrayList != null ? arrayList.size() : "null"));
		// Failure removes the actors bar; success rebuilds it.
		if (mContentPanel != null) {
			if (success) {
				mContentPanel.buildAndAddActorsBar(arrayList);
			} else {
				mContentPanel.removeActorsBar();
			}
		}
	}

	@Override
	public void onBindVideoFeature(boolean success, String vid,
			DetailFeature feature) {
		Logger.d(TAG, "onBindVideoFeature success = " + success + " vid = "
				+ vid + " feature = " + feature
				+ " mIsNeedUpdateNextVideoWithFeature = "
				+ mIsNeedUpdateNextVideoWithFeature);
		mVideoFeature = feature;
		if (success) {
			checkSliderItem(SliderInfo.SliderType.FEATURE);
			// An open feature page is refreshed with the new list, or closed when the list is
			// empty or the load failed.
			if(mSubPanel.getCurrentState() == DetailSubPanel.PageState.FEATURE){
				if(mVideoFeature != null && mVideoFeature.getCount() > 0){
					mSubPanel.setDetailFeature(feature);
				}else{
					mSubPanel.removeAllFragment();
				}
			}
			if (mPluginFullscreen != null) {
				mPluginFullscreen.setVideoFeature(feature);
			}
			mContentPanel.buildAndAddFeatureBar(feature, getCurrentVid());
		} else {
			if(mSubPanel.getCurrentState() == DetailSubPanel.PageState.FEATURE){
				mSubPanel.removeAllFragment();
			}
			if (mPluginFullscreen != null) {
				mPluginFullscreen.setVideoFeature(null);
			}
		}

		// Pending resolution: the first feature is next when the current vid is not in the list,
		// otherwise the feature after it. Example: playing the third feature makes the fourth
		// next. Finding one also cancels the pending recommendation fallback.
		if (mIsNeedUpdateNextVideoWithFeature) {
			boolean tHasNext = false;
			String tCurVid = getCurrentVid();
			String tNextVid = "";
			String tNextAlbumId = "";
			NextVideoType tNextVideoType = NextVideoType.VIDEO;
			if (feature != null && feature.getCount() > 0) {
				DetailFeature.Feature f;
				if (feature.getFeatureByVid(mediaPlayerDelegate.videoInfo
						.getVid()) == null) {
					f = feature.get(0);
					Logger.d(TAG, "onBindVideoFeature first f = " + f);
				} else {
					f = feature.getNextFeatureByVid(
							mediaPlayerDelegate.videoInfo.getVid());
					Logger.d(TAG, "onBindVideoFeature next f = " + f);
				}
				if (f != null) {
					tHasNext = true;
					tNextVideoType = NextVideoType.FEATURE;
					tNextVid = f.itemCode;
					tNextAlbumId = "";
				}
			}
			Logger.d(TAG, "onBindVideoFeature tHasNext = " + tHasNext
					+ " tCurVid = " + tCurVid + " tNextVid = " + tNextVid
					+ ", tNextAlbumId = " + tNextAlbumId
					+ ", tNextVideoType = " + tNextVideoType);
			mPluginSmall.setHasNextVideo(tHasNext, tCurVid, tNextVid,
					tNextAlbumId, tNextVideoType);
			mPluginFullscreen.setHasNextVideo(tHasNext, tCurVid, tNextVid,
					tNextAlbumId, tNextVideoType);

			mIsNeedUpdateNextVideoWithFeature = false;
			if (tHasNext) {
				mIsNeedUpdateNextVideoWithRecommend = false;
			}
		}
	}

	@Override
	public void onBindVideoState(VideoState state) {
		Logger.d(TAG, "onBindVideoState state = " + state);
		mVideoState = state;
		mContentPanel.setVideoState(state);
	}

	/**************************************************************************
	 * button callback functions
	 *************************************************************************/

	public void onBtnFavClicked(DetailModel.OnVideoFavCompleteListener listener) {
		// A throttled tap, no network, or missing video info reports failure to the listener at
		// once.
		if (!Util.isGoOn("onClick_fav")) {
			listener.onVideoFavComplete(false, false, null, null, 0);
			return;
		}
		if (!Util.hasInternet()) {
			Util.showTips(R.string.refresh_data_fail);
			listener.onVideoFavComplete(false, false, null, null, 0);
			return;
		}

		// Needs a vid and a title. isFaved chooses cancel or favor. The listener's first argument
		// tells favor (true) from cancel (false); the second tells success.
		if ((mediaPlayerDelegate.videoInfo != null)
				&& (null != mediaPlayerDelegate.videoInfo.getVid())
				&& (!TextUtils.isEmpty(mediaPlayerDelegate.videoInfo
						.getTitle()))) {
			final FavorService favorService = new FavorService();
			if ((mediaPlayerDelegate != null)
					&& (mediaPlayerDelegate.videoInfo != null)) {
				Logger.d(TAG, "onBtnFavClick mediaPlayerDelegate.videoInfo.isFaved = " + mediaPlayerDelegate.videoInfo.isFaved);
				if (mediaPlayerDelegate.videoInfo.isFaved) {
					Util.trackExtendCustomEvent("播放页取消收藏按钮点击", DetailActivity.class.getName(), "播放页取消收藏按钮");
					favorService.cacelfav(mediaPlayerDelegate.videoInfo
							.getVid(), new FavorService.NetListener() {

						@Override
						public void callback(SimpleMsgResult msgResult) {
							Logger.d(TAG, "cacelfav result.getSucc() = "
									+ msgResult.getSucc());
							if (msgResult.getSucc()) {
								mediaPlayerDelegate.videoInfo.isFaved = false;
								mediaPlayerDelegate.pluginManager.onUnFavor();
								Util.showTips(R.string.favor_canel_success);
								listener.onVideoFavComplete(false, true,
										mediaPlayerDelegate.videoInfo.getVid(), null, 0);
							} else {
								listener.onVideoFavComplete(false, false,
										mediaPlayerDelegate.videoInfo.getVid(), null, 0);
							}
						}
					});
				} else {
					favorService.favor(DetailActivity.this,
							mediaPlayerDelegate.videoInfo.getVid(),
							mediaPlayerDelegate.videoInfo.getTitle(),
							mediaPlayerDelegate.videoInfo.getDurationMills()
									+ "", mediaPlayerDelegate.videoInfo
									.getItem_img_16_9(),
							new FavorService.NetListener() {
								@Override
								public void callback(
										SimpleMsgResult msgResult) {
									Logger.d(TAG, "favor result.getSucc() = "
											+ msgResult.getSucc());
									if (msgResult.getSucc()) {
										mediaPlayerDelegate.pluginManager
												.setFav();
										mediaPlayerDelegate.videoInfo.isFaved = true;
										Util.showTips(R.string.favor_success);
										listener.onVideoFavComplete(true, true,
												mediaPlayerDelegate.videoInfo.getVid(), null, 0);
									} else {
										listener.onVideoFavComplete(true, false,
												mediaPlayerDelegate.videoInfo.getVid(), null, 0);
									}
								}
							});
				}
			}
		} else {
			Util.showTips("视频信息尚未成功获取，请稍后再试。");
			listener.onVideoFavComplete(false, false, null, null, 0);
		}
	}

	public void onBtnCacheClicked() {
		Logger.d(TAG, "onBtnCacheClicked");
		// Throttled to one tap per second. On mobile data without permission for mobile downloads,
		// a dialog opens the cache page either way: allowing enables mobile downloads now,
		// declining leaves caching to wait for WiFi.
		if (Util.isGoOn("click.interval", 1000)) {
			if (Util.hasInternet() && !Util.isWifi()
					&& !DownloadManager.getInstance().canUse3GDownload()) {
				mNotifyDialog = Util.alertDialog(DetailActivity.this,
						"是否允许移动网络下缓存视频?", "允许", "取消", new IAlert() {
							@Override
							public void alertPositive(int which) {
								Bundle tBundle = new Bundle();
								tBundle.putSerializable("bundle.videodetail",
										mVideoDetail);
								tBundle.putString("bundle.current.vid",
										getCurrentVid());
								mSubPanel.initialize(DetailSubPanel.PageState.CACHE, tBundle);
								DownloadManager.getInstance()
										.setCanUse3GDownload(true);
								Util.showTips(R.string.sure_cache_rightnow);
							}

							@Override
							public void alertNegative(int which) {
								Util.showTips("将在wifi网络自动开始缓存");
								Bundle tBundle = new Bundle();
								tBundle.putSerializable("bundle.videodetail",
										mVideoDetail);
								tBundle.putString("bundle.current.vid",
										getCurrentVid());
								mSubPanel.initialize(DetailSubPanel.PageState.CACHE, tBundle);
							}

						}, 0, 1);
			} else if (mVideoDetail != null) {
				Bundle tBundle = new Bundle();
				tBundle.putSerializable("bundle.videodetail", mVideoDetail);
				tBundle.putString("bundle.current.vid", getCurrentVid());
				mSubPanel.initialize(DetailSubPanel.PageState.CACHE, tBundle);
			}else{
				Util.showTips("视频信息尚未成功获取，请稍后再试。");
			}
		}
	}

	public void onBtnGiftClicked() {
		// The gift page needs the current vid; until the player has one, a tip is shown.
		if (Util.isGoOn("click.interval", 1000)) {
			String tCurVid = getCurrentVid();
			if (!TextUtils.isEmpty(tCurVid)) {
				Bundle tBundle = new Bundle();
				tBundle.putString("item_code", tCurVid);
				mSubPanel.initialize(DetailSubPanel.PageState.GIFT, tBundle);
			} else {
				Util.showTips("视频信息尚未成功获取，请稍后再试。");
			}
		}
	}

	public void onBtnFeatureClicked() {
		// Opens the feature page only when features have loaded; otherwise it asks the user to
		// reload.
		if (Util.isGoOn("click.interval", 800)) {
			if (mVideoFeature != null && mVideoFeature.getCount() > 0) {
				Bundle tBundle = new Bundle();
				tBundle.putSerializable("bundle.video.feature", mVideoFeature);
				mSubPanel.initialize(DetailSubPanel.PageState.FEATURE, tBundle);
			} else {
				Util.showTips("加载失败，请重载后再试");
			}
		}
	}

	public void onBtnBriefClicked() {
		// Opens the brief page even when mVideoDetail is still null.
		if (Util.isGoOn("click.interval", 800)) {
			Bundle tBundle = new Bundle();
			tBundle.putSerializable("bundle.videodetail", mVideoDetail);
			mSubPanel.initialize(DetailSubPanel.PageState.BRIEF, tBundle);
		}
	}

	public void onBtnActorClick(NewVideoDetail.Detail.Actor actor) {
		Logger.d(TAG, "onBtnActorClick actor = " + actor);
		// Counts every click; only valid actors open the actor page with the current video info.
		if (Util.isGoOn("click.interval", 1000)) {
			Util.unionOnEvent("t1.detail_sdetail.actor", null);
			if (actor.isValid()) {
				Bundle tBundle = new Bundle();
				tBundle.putSerializable("bundle.video.actor", actor);
				mSubPanel.initialize(DetailSubPanel.PageState.ACTOR, tBundle, mediaPlayerDelegate.videoInfo);
			}
		}
	}

	public void onBtnCommentClicked(String imgPath) {
		// imgPath is optional and set when a screenshot should go along with the comment; the
		// float icon is refreshed afterwards.
		if (!Util.isGoOn("click.interval", 1000)) {
			return;
		}
		Util.unionOnEvent("t1.detail_sdetail.morecomment", null);
		String tCurVid = getCurrentVid();
		Logger.d(TAG, "onBtnCommentClicked videoId = " + getCurrentVid()
				+ " imgPath = " + imgPath);
		if (!TextUtils.isEmpty(tCurVid)) {
			Bundle tBundle = new Bundle();
			tBundle.putString("bundle.code", tCurVid);
			if (!TextUtils.isEmpty(imgPath)) {
				tBundle.putString("bundle.img.path", imgPath);
			}
			mSubPanel.initialize(DetailSubPanel.PageState.COMMENT, tBundle);
		} else {
			Util.showTips("视频信息尚未成功获取，请稍后再试。");
		}
		showFloatIcon();
	}
	
	/**
	 * Opens the chat page for a vid (videoCode, or the current vid when empty). It closes the
	 * share dialog, the playlist and the image preview first. The first chat open clears the red
	 * dot, and the event records whether a dot was shown. onCreate and onNewIntent pass the chat
	 * room id extra as videoName.
	 */
	public void onBtnChatClicked(String videoName, String videoCode) {
		Logger.d(TAG, "onBtnChatClicked");
		if (Util.isGoOn("click.interval", 1000)) {
			if (mShareDialog != null && mShareDialog.isShowing()) {
				mShareDialog.dismiss();
			}
			if (mContentPanel != null && mContentPanel.isChildExpand) {
				mContentPanel.hidePlayList(false);
			}
			
			HashMap<String, String> map = new HashMap<String, String>();
			if (!DetailSettings.DetailProp.getBoolean(this, "detail.cling.chats.show")) {
				DetailSettings.DetailProp.putBoolean(this, "detail.cling.chats.show", true);
				View v = findViewById(R.id.unread_msg);
				if (v != null) {
					v.setVisibility(View.GONE);
				}
				map.put("type", "红点");
			} else {
				map.put("type", "没红点");
			}
			Util.unionOnEvent("t1.detail_sdetail.chat", map);
			dismissImgFragment();
			if (Util.hasInternet()) {
				if (TextUtils.isEmpty(videoCode)) {
					videoCode = getCurrentVid();
				}
				if (!TextUtils.isEmpty(videoCode)) {
					Bundle b = new Bundle();	
					b.putString("intent_key_video_title", videoName);
					mSubPanel.initialize(DetailSubPanel.PageState.CHAT, b);
				} else {
					Util.showTips("视频信息尚未成功获取，请稍后再试。");
				}
			} else {
				Util.showTips(R.string.refresh_data_fail);
			}
		}
	}


    public void onBtnPodcastClicked() {
        if (Util.isGoOn("click.interval", 1000L)) {
            // Only PLAYLIST and UGC videos have an uploader page; other types are logged with a
            // stack trace.
            Youku.VideoType type = Youku.VideoType.create(mVideoDetail);
            if (type == Youku.VideoType.PLAYLIST || type == Youku.VideoType.UGC) {

                Intent intent = new Intent(this, NewPodcastActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("username", mVideoDetail.detail.username);
                bundle.putString("userid", mVideoDetail.detail.userid + "");
                bundle.putString("from", "detail");

                intent.putExtras(bundle);
                Youku.startActivityForResult(this, intent, REQUEST_CODE_PODCAST);
            } else {
                Logger.d(TAG_EXCEPTION, "onBtnPodcastClicked type = " + type, new RuntimeException());
            }
        }
    }


    public void onBtnPointClicked() {
        if (Util.isGoOn("click.interval", 1000L)) {
            // The points page needs loaded video info with at least one point.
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

    public void onBtnShareClicked() {
        if (Util.isGoOn("onClick_share")) {
            // Needs both player info and detail. The summary is the first 35 characters plus "..."
            // for long descriptions, e.g. 40 characters give 35 and "...", and short ones get
            // "..." appended as they are.
            if (mediaPlayerDelegate != null && mediaPlayerDelegate.videoInfo != null && mVideoDetail!=null) {
                dissmissPauseAD();
                Logger.d(TAG, "onBtnShareClicked title = " + mediaPlayerDelegate.videoInfo.getTitle());

                Bundle bundle = new Bundle();
                bundle.putString("videoTitle", mediaPlayerDelegate.videoInfo.getTitle());
                bundle.putString("videoUrl", mediaPlayerDelegate.videoInfo.getWeburl());
                bundle.putString("itemCode", mediaPlayerDelegate.videoInfo.getVid());
                bundle.putString("picUrl", mediaPlayerDelegate.videoInfo.getimgUrl());
                String detaildesc = mVideoDetail.detail.desc;
                if (detaildesc != null && detaildesc.length() >= 35) {
                    bundle.putString("summary", detaildesc.substring(0, 35) + "...");
                } else {
                    bundle.putString("summary", detaildesc + "...");
                }
                Video voja = null;
                // The list entry's play count is the fallback when the player reports 0; a failed
                // lookup leaves 0.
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

    
    public void onBtnVoteClicked() {
        if (Util.isGoOn("click.interval", 800L)) {
            // Passes the current play position so the vote page can relate votes to playback time.
            if (mVotes != null && mVotes.size() > 0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("bundle.video.vote", mVotes);
                bundle.putInt("bundle.video.position", mediaPlayerDelegate.getCurrentPosition());
                mSubPanel.initialize(DetailSubPanel.PageState.VOTE, bundle);
            } else {
                Util.showTips("加载失败，请重载后再试");
            }
        }
    }

    
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // While the vertical fullscreen view is open and no ad shows, portrait is forced and
        // reported to the base class, so no landscape layout happens.
        if (isVerticalFullScreen() && !mediaPlayerDelegate.isADShowing) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            configuration.orientation = Configuration.ORIENTATION_PORTRAIT;
            super.onConfigurationChanged(configuration);
        } else {
            super.onConfigurationChanged(configuration);
            // Otherwise an open chat page resets its conversation layout and the small-screen
            // layout is redone.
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
        
        // A page opened straight into the chat connects once, from the chat's own join.
        if (!getIntent().getBooleanExtra("intent.extra.open.chat", false)) {
            com.eltevel.android.chat.ChatManager.getInstance().setIsRealConnect(false);
            com.eltevel.android.chat.ChatManager.getInstance().getTokenAndConnect(this, false, true);
        }
        
        // Orientation is fixed at start-up; the player's orientation helper changes it later.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // The title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_detail);

        // The model receives headset, battery and download-task broadcasts itself; it is
        // registered here and unregistered in onDestroy.
        mModel = new DetailModel();
        mModel.setCallback(this);

        mFragmentManager = getFragmentManager();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction("com.eltevel.service.download.ACTION_CREATE_DOWNLOAD_ONE_READY");
        filter.addAction("com.eltevel.service.download.ACTION_CREATE_DOWNLOAD_ONE_FAILED");
        registerReceiver(mModel, filter);
        setupViews();

        // Intent fields must be read before the loader below uses them.
        getIntentData();
        
        Logger.d(TAG, "onCreate initLayout takes " + (System.currentTimeMillis() - start) + " ms.");

        long playerStart = System.currentTimeMillis();
        // Player hooks are installed before the player view is initialized.
        initPlayer();

        // A downloaded item loads no network detail.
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

      

        // Up to 10 simultaneous streams on the music stream; a load failure leaves id 0, which
        // playSound ignores.
        mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        try {
            mScreenshotMusic = mSoundPool.load(this, R.raw.screenshot, 1);
        } catch (Exception e) {
            mScreenshotMusic = 0;
        }

        tUpdateView = (VideoRecordUpdateView) findViewById(R.id.record_updateview);

        String url = getIntent().getDataString();
        if (!TextUtils.isEmpty(url)) {
            Test.onStartFromH5(url);
        }
        
        if(getIntent().getBooleanExtra("intent.extra.open.chat", false)){
            onBtnChatClicked(getIntent().getStringExtra("intent.extra.chat.roomid"), getIntent().getExtras().getString("video_id"));
        }

    }

    @Override
    public void onCreateDownloadTaskComplete(boolean success, String vid) {
        Logger.d(TAG, "onCreateDownloadTaskComplete success = " + success + ", vid = " + vid);
        // Only the current video's task changes the download button: success disables it, failure
        // enables it.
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

        // Pairs with registerReceiver(mModel) in onCreate.
        unregisterReceiver(mModel);
        disableOrientation();
        if (mScreenshotMusic != 0 && mScreenshotMusic != -1) {
            mSoundPool.unload(mScreenshotMusic);
        }

        // Clears the process-wide player hooks installed by initPlayer.
        releasePlayer();

        checkAndRestore3GPlay();
    }

    public void onFavor() {
        ToggleButton ff = (ToggleButton) findViewById(R.id.view_player_favorite);
        if (ff != null)
            ff.setChecked(true);
    }

    @Override
    public void onFinishBinding() {
    }

    @Override
    public void onFullscreenListener() {
        // The back button is hidden while fullscreen, and chat icons and dialogs are closed.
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

    
    /**
     * Combines the model's next video with local fallbacks and pushes the result to both plugins.
     * The model's answer counts only when tCurVid is the player's vid. Otherwise network albums
     * use the next feature, and if none is found, the first recommendation. Data that has not
     * loaded yet sets a pending flag handled by the matching onBind callback.
     */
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
        // If the detail bound first and the video is UGC, the next video is removed from both the
        // player info and this call.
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
            if (tCurVid.equals(mediaPlayerDelegate.videoInfo.getVid()) && !TextUtils.isEmpty(tNextVid)) {
                
                tHasNext = hasNext;
                tNextVideoId = tNextVid;
            }
            Logger.d(TAG, "onGetNextVideoInfo tHasNext = " + tHasNext);

           
            // Local playback gets no feature or recommendation fallback.
            if (!tHasNext && !"local".equals(mediaPlayerDelegate.videoInfo.getPlayType())) {
                Logger.d(TAG, "onGetNextVideoInfo tType = " + tType);
                if (tType != null) {
                    if (tType == Youku.VideoType.ALBUM) { 
                        Logger.d(TAG, "onGetNextVideoInfo mVideoFeature = " + mVideoFeature + " count = "
                                + (mVideoFeature != null ? mVideoFeature.getCount() : "0"));
                        if (mVideoFeature != null && mVideoFeature.getCount() > 0) {
                            DetailFeature.Feature f = null;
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
                       
                        // A recommendation is used only when no next id was found; otherwise the
                        // fallback is marked pending.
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
        mPluginSmall.setHasNextVideo(tHasNext, tCurVid, tNextVideoId, tNextAlbumId, tNextVideoType);
        mPluginFullscreen.setHasNextVideo(tHasNext, tCurVid, tNextVideoId, tNextAlbumId, tNextVideoType);
    }

    public void onLoginStatusChange(boolean isLogin, UserBean userInfo) {
        Logger.d(TAG, "onLoginStatusChange login = " + isLogin);
        // Passes the account and avatar to the player only when the user is really signed in.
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
        // Shows the small plugin's end page.
        mPluginSmall.goEndPage();
    }

    public void onPlayNoRightVideo(GoplayException end) {
        // Records no-right playback in the chat manager; onVideoInfogetting clears it for the next
        // video.
        com.eltevel.android.chat.ChatManager.getInstance().setOnPlayNoRightVideo(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // Stored first so that getIntentData and getIntent() below read the new intent.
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

        // A forced reload skips the same-video shortcut below.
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

        boolean broughtFront = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
        boolean isTop = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP) != 0;

        Logger.d(TAG, "onNewIntent broughtFront = " + broughtFront + " isTop = " + isTop);

        // A return from chat detail keeps the current video and skips the rest.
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

                // A URI for the current id, vid or show id is ignored, and NewUri is cleared so
                // onResume does not reload.
                if (TextUtils.equals(videoId, id) || TextUtils.equals(vid, videoId) || TextUtils.equals(sid, videoId)) {
                    NewUri = null;
                    return;
                }
            }

            Logger.d(TAG, "onNewIntent 1");
            if (!tForceReload) {
                try {
                    String tidString = intent.getExtras().getString("video_id");
                    Logger.d(TAG, "onNewIntent id = " + id
                            + ", tidString = " + tidString);
                    // The same video id with type VIDEOID only resumes a paused player.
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

            // From here on the page switches to the new intent: shared data, fields, pay page and
            // tips are reset before the intent is read.
            DetailSeriesShareData.clear();
            DetailPlaylistShareData.clear();
            clear();

            clearPayPage();
            clearVideoTips();

            Logger.d(TAG, "onNewIntent 2");

            getIntentData();

            // Ends the current view session and drops the player's video info, so the next parse
            // starts fresh.
            if (mediaPlayerDelegate.videoInfo != null) {
                mediaPlayerDelegate.onVVEnd();
                mediaPlayerDelegate.resetAndReleaseDanmakuInfo();
                mediaPlayerDelegate.isFullScreen = false;
                mediaPlayerDelegate.videoInfo.clear();
                mediaPlayerDelegate.videoInfo = null;
            }

            if (NewUri == null && intent.getExtras() != null) {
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

            // A local file in the data URI plays at once and cancels the pending URI.
            if(startFromLocal(intent)){
                NewUri = null;
                goPlayVideo();
            }

        }

    }

    @Override
    public void onGetVideoFaved(boolean success, boolean isFaved, String vid) {
        // Ignored unless it answers for the current video; updates the panel, the player and the
        // plugin favorite state.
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

        // The volumes are only logged; the plugin handles the plug event.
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
        // Stops any detail load still running.
        mModel.stopLoader();

        // A first load that has not finished shows the error view, whose tap retries the load.
        if (mIsFetchingData) {
            if (mVideoDetail == null) {
                mIsFetchingData = false;
                showLoading(false, true);
            }
        }

        // A pending URI not played by now is dropped.
        NewUri = null;

        try {
            // Unregistering fails when the receiver is not registered; the exception is ignored.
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

    @Override
    public void onQualitySmoothChangeStart(int quality) {
        super.onQualitySmoothChangeStart(quality);
        mIsChangingQuality = true;

        String qStr = "";
        // Qualities 0, 1 and 2 map to three labels; any other value shows the message with an
        // empty label.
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
     * mode 1 moves on to nextVid, mode 3 replays, and mode 2 does nothing here. Sub pages are
     * closed first in every mode.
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
                // Local playback only moves the highlights; the detail is not reloaded.
                if ("local".equals(mediaPlayerDelegate.videoInfo.getPlayType())) {
                    mContentPanel.setCurrentVideo(nextVid);
                    mSubPanel.setCurrentVid(nextVid);
                    mPluginFullscreen.setCurrentVid(nextVid,
                            (type == NextVideoType.FEATURE) ? true : false);
                } else {
                    int flag = 0;
                    // A network next video reloads the detail with flag 895 for features (and
                    // shows the feature bar), or 4 when a video list exists, otherwise 0.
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
     * Switches to a tapped episode. No network shows a tip; tapping the current vid does nothing.
     * Otherwise it restarts playback through on3gStartPlay and reloads the detail. It returns true
     * only when a switch started (or the player was missing).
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

                    this.id = id;
                    this.type = Youku.Type.VIDEOID;
                    // Both flags tell the player that this video starts anew.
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
        if (Util.isGoOn("click.interval", 1000L)) {
            // Opens the selectness page only when it has cards.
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

        // Skipping an ad opens VipBuyActivity with request code VipBuyFragment.REQUESTCODE.
        Intent intent = new Intent(DetailActivity.this, VipBuyActivity.class);
        Youku.startActivityForResult(DetailActivity.this, intent,
                VipBuyFragment.REQUESTCODE);
    }


    @Override
    public void onSmallscreenListener() {
        // Restores the back button and chat icon in small-screen mode.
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


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.d(
                TAG,
                "onKeyDown keyCode = " + KeyEvent.keyCodeToString(keyCode));

        // The back key is offered in order to the image preview, the sub panel (only outside
        // fullscreen), the content panel and the fullscreen plugin; the first that handles it ends
        // processing.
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
        // Records the system brightness mode and level before the page changes them; onStop writes
        // them back.
        mScreenModePre = Settings.System.getInt(getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        mScreenBrightPre = Settings.System.getInt(getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 0);
        // Registered with the chat manager while visible; onStop removes it.
        ChatManager.getInstance().setDetailActivity(this);
    }

    @Override
    protected void onResume() {

        Logger.d(TAG, "onResume NewUri = " + NewUri);
        mPaused = false;
        long start = System.currentTimeMillis();

        // Screen insets are stored before layout work that may read them.
        saveinfo();
        setTitle("");
        // A pending URI from onNewIntent or getIntentData is played before super.onResume, and
        // open sub pages are closed.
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
        // Registered on every resume to pair with the unregister in onPause.
        registerReceiver(this.networkReceiver, localIntentFilter);

        Util.onResume(DetailActivity.this);

        checkCacheWhenResume();

        // mScreenBrightCur stays -1 until a level is chosen; then each resume switches brightness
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
        // Lets saved values of this app's own classes be read back with the right class loader.
        outState.setClassLoader(DetailActivity.class.getClassLoader());
    }

    @Override
    public void onInitializationSuccess(YoukuPlayer youkuPlayer) {
        // Plugins are built only after the player exists, because they wrap its delegate.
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

        // Screen changes and ad events come back to this activity.
        mYoukuPlayer.getPlayerUiControl().setScreenChangeListener(this);
        mYoukuPlayer.getPlayerAdControl().setListener(this);

        if (UserBean.getInstance().isLogin()) {
            mediaPlayerDelegate.setAccountAndImgUrl(UserBean.getInstance()
                            .getUserId(), UserBean.getInstance().getNickName(),
                    UserBean.getInstance().getUserPic());
        }

        // Plugins are handed to the base class before addPlugins, and playback starts last, once
        // everything it uses exists.
        setmPluginSmallScreenPlay(mPluginSmall);
        setmPluginFullScreenPlay(mPluginFullscreen);
        addPlugins();

        goPlayVideo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d(TAG, "onStop");
        checkAndRestore3GPlay();
        // Restores the brightness recorded in onStart, undoing any level set during playback.
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, DetailActivity.mScreenModePre);
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, DetailActivity.mScreenBrightPre);
        ChatManager.getInstance().setDetailActivity(null);
    }

    public void onSubscribe() {
        SwitchButton followBtn = (SwitchButton) findViewById(R.id.category_switch);
        TextView followSwitchText = (TextView) findViewById(R.id.category_switch_text);
        // The label changes only when the switch exists in the current layout.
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

    /**
     * Player callback once video info has loaded or failed. On success it queries the next video
     * and favorites and replays any deferred attention and slider checks. On failure it clears the
     * next video and, for the two VIP error codes, shows the pay page.
     */
    public void onVideoInfoGetted(boolean success, String videoInfoViid) {
        Logger.d(TAG, "onVideoInfoGetted mOnVideoChangeNeedsLoad = " + mOnVideoChangeNeedsLoad + ", success = "
                + success + ", itemCode = " + videoInfoViid);

        if (mOnVideoChangeNeedsLoad) {
            mModel.startLoaderSecondPart(this, videoInfoViid);
        }
        if (success) {
            // When the current vid is in the feature list, the model query is skipped and
            // onGetNextVideoInfo falls back to the next feature; local playback always asks the
            // model.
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
            // Favorites are checked online only for network videos that are not external; others
            // count as not favorited.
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
                // Codes -307 and -301 are turned into a "cannot" trial so the pay page opens with
                // the tip as show name.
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

        // Clears both plugins' next video and the no-right flag while another video loads.
        com.eltevel.android.chat.ChatManager.getInstance().setOnPlayNoRightVideo(false);
        mPluginSmall.clearNext();
        mPluginFullscreen.clearNext();
    }

    public void onkeyback() {
        // Leaves through the player UI first, then shows the chat icon and finishes.
        getPlayerUiControl().onBackPressed();
        showFloatIcon();
        finish();
    }

    /**
     * Plays the next downloaded item after nowId. When none exists, a non-local fullscreen player
     * goes small with an error tip; otherwise the player closes the page. Unlike goPlayVideo,
     * point is passed here without multiplying by 1000.
     */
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
                    // The part before '?' is URL-decoded and becomes the stream URL.
                    mediaPlayerDelegate.videoInfo.setUrl(new String(URLUtil.decode((mUri.substring(0, index1)).getBytes())));
                    String temp = mUri.substring(index1 + 1); // 获取?后面的
                    String[] temp2 = temp.split("&"); // 不需要考虑第一个是vid还是t，遍历一遍
                    for (int i = 0; i < temp2.length; i++) {
                        String[] temp3 = temp2[i].split("=");
                        // jsonplayurl holds URL-encoded JSON whose flvhd segments become an inline
                        // playlist. Its target duration is the sum of the segment seconds, e.g.
                        // 300 and 200 give 500.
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
                                // The URL is replaced only when at least one segment was found;
                                // JSON or decoding errors keep the base URL.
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
                    // itemcode gives a video id and type VIDEOID, albumid an album id and type
                    // SHOWID; either one resets the playlist code.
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

                    // A lowercase playlistcode value, when present, overrides the camel-case one.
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

                    // st must follow '&' or '/'; the increment skips that character. Example:
                    // "&st=30" gives point 30, and a non-numeric value leaves point unchanged.
                    int stIndex = mUri.indexOf("&st=");
                    if (stIndex == -1) {
                        stIndex = mUri.indexOf("/st=");
                    }
                    if (stIndex != -1) {
                        stIndex++;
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
                            // Only Fullscreen=1 switches to fullscreen.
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
                            // URI quality 0 or 1 maps to 2, and 2 or any other number maps to 1; a
                            // non-numeric value changes nothing.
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
                    // The parsed id plays at once; the detail loads only for network videos.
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

    /**
     * Replays nowVid from its saved progress without ads. An album is requested by album id and a
     * playlist video with its playlist code; otherwise a plain request is sent, with any exception
     * ignored. Nothing happens while nowVid is empty.
     */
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

    /**
     * Plays once at full volume and normal rate; ids 0 and -1 mean no loaded sound.
     */
    public void playSound(int soundId) {
        if (soundId != 0 && soundId != -1) {
            mSoundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    /**
     * The intent is built on the first call; finish returns it.
     */
    public void putResultData(String name, boolean value) {
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        resultIntent.putExtra(name, value);
    }

    public void release() {
        // Also marks the player unloaded so the next request loads the video from scratch.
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

    /**
     * Replays from the current progress when forced, when the user may now skip a showing ad, or
     * when a VIP user is on a paid video. It then refreshes subscription and pay overlays and
     * passes the login state on.
     */
    public void replayWhenStateChange(boolean isLoginChanged) {
        Logger.d(TAG, "replayWhenStateChange force = " + isLoginChanged);
        UserBean user = UserBean.getInstance();
        if (isLoginChanged || (user.canSkipAd() && mediaPlayerDelegate.isADShowing)
                || (user.isVip && DetailUtil.isPayVideo(mediaPlayerDelegate.videoInfo))) {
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

    /**
     * Progress is stored before seeking, so an error replay resumes from the new point.
     */
    public void seekTo(int point, boolean play) {
        if (mediaPlayerDelegate != null && mediaPlayerDelegate.videoInfo != null) {
            mediaPlayerDelegate.videoInfo.setProgress(point);
            mediaPlayerDelegate.seekTo(point);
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

    /**
     * The preference is written only while mobile playback is not yet allowed, so a false flag
     * does not revoke an existing permission. The hint views follow the flag either way.
     */
    public void setEnable3GPLAY(boolean flag) {

        Logger.d(TAG, "setEnable3GPLAY flag = " + flag, new RuntimeException());

        if (!PlayerPreference.getPreferenceBoolean("allowONline3G", false)) {
            SETTING_ALLOW_PLAY_ON_3G = flag;
            PlayerPreference.savePreference("allowONline3G", flag);
        }
        if (flag) {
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
        // The flag makes onVideoInfoGetted load the second part; the immediate load covers a
        // player that already has the matching video.
        mOnVideoChangeNeedsLoad = true;
        // The player may have got its video before the detail came.
        if (mediaPlayerDelegate != null && mediaPlayerDelegate.videoInfo != null
                && TextUtils.equals(mediaPlayerDelegate.nowVid, mediaPlayerDelegate.videoInfo.getVid())) {
            mModel.startLoaderSecondPart(this, mediaPlayerDelegate.nowVid);
        }
        return true;
    }

    @Override
    public void setPadHorizontalLayout() {

    }

    /**
     * Drops orientation requests during the screenshot throttle window, during no-right playback,
     * while screenshot or record screens are open, and during or after a record upload. onCreate
     * and onConfigurationChanged also go through these checks.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        Logger.d(TAG, "setRequestedOrientation requestedOrientation = " + requestedOrientation);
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

        // Shown at most once: the flag is stored as soon as the guide appears, and a tap runs the
        // action.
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

        // Shown at most once; enter and cancel run the caller's runnables.
        if (!DetailSettings.DetailProp.getBoolean(this, "detail.cling.u.plus.show")) {

            Cling mcCing = initCling(2131495886, 0);

            mUPlusClingCancle = mcCing.findViewById(R.id.detail_u_plus_cancel_bt);
            mUPlusClingEnter = mcCing.findViewById(R.id.detail_u_plus_enter_bt);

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
        // The icon appears only while the user is in a room and a video is loaded.
        if (manager.isAlreadyJoinedChatRoom()) {
            VideoUrlInfo videoUrlInfo = getCurrentVideoInfo();
            ChatDialogInfo info = new ChatDialogInfo();
            if (videoUrlInfo != null) {
                info.title = videoUrlInfo.getTitle();
                info.videoId = videoUrlInfo.getVid();
                info.roomId = manager.getRoomId();
                ChatManager.getInstance().showChatIcon(info);
            }
        }
    }

    /**
     * Adds the preview over the root view; closing clears mImagePreview, and the back key or
     * dismissImgFragment can also remove it.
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
     * flag true shows the spinner and hides content. flag false hides the spinner and shows either
     * the error view (errorFlag) or the content.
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
     * Called by the model before a load. It always resets the per-load flags and held-back slider
     * items. With clear, it also shows the spinner, empties the panels and drops the cached
     * detail, lists and pending next-video flags.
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
        mToBeCheck.clear();
    }

    /**
     * Plays the current id from point without cache, passing the stage only when it is above 0.
     */
    public void userStartPlay() {
        PlayVideoInfo.Builder builder = new PlayVideoInfo.Builder(id);
        builder.setPoint(point);
        builder.setCache(false).setFromYouku(false);
        if (videoStage > 0) {
            builder.setVideoStage(videoStage);
        }
        mYoukuPlayer.playVideo(builder.build());
    }

    /** Kind of subscription the user has to the video's album or uploader, -1 when unknown. */
    public int mAttentionType = -1;

    /** Opens the sign-in page; its result comes back to onActivityResult as LOGIN_REQUEST. */
    public void login() {
        startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.LOGIN_REQUEST);
    }

    /** Stops the current video before another one is loaded. */
    public void stopPlayer() {
        if (mediaPlayerDelegate != null) {
            mediaPlayerDelegate.release();
        }
    }

    /**
     * Pauses and hides the view but keeps its layout space.
     */
    public void hidePlayer() {
        if (mediaPlayerDelegate != null) {
            mediaPlayerDelegate.pause();
        }
        if (mYoukuPlayerView != null) {
            mYoukuPlayerView.setVisibility(View.INVISIBLE);
        }
    }

    public void resumePlayer() {
        if (mYoukuPlayerView != null) {
            mYoukuPlayerView.setVisibility(View.VISIBLE);
        }
        // Restarts only a paused player.
        if (mediaPlayerDelegate != null && mediaPlayerDelegate.isPause) {
            mediaPlayerDelegate.start();
        }
    }

    /** Closes an open chat page of the sub panel. */
    public void dismissChat() {
        if (mSubPanel != null && mSubPanel.getCurrentFragment() instanceof ChatFragment) {
            mSubPanel.onBackPressed();
        }
    }

    /** Plays another stream of the video (chosen in the chat room) from its start. */
    public void changeVideoStream(int videoId, int duration) {
        // Ignored until onInitializationSuccess has stored the player; the request carries no ads.
        if (mYoukuPlayer == null) {
            return;
        }
        mYoukuPlayer.playVideo(new PlayVideoInfo.Builder(String.valueOf(videoId)).setNoAdv(true)
                .setFromYouku(false).build());
    }

    public void setmFullScreen(boolean fullScreen) {
        // true enters fullscreen, false returns to small screen.
        if (fullScreen) {
            goFullScreen();
        } else {
            goSmall();
        }
    }

    /** Shows or hides the episode list of the content panel. */
    public void showVideoList(boolean show) {
        if (mContentPanel == null) {
            return;
        }
        if (show) {
            mContentPanel.showPlaylist();
        } else if (mContentPanel.isChildExpand) {
            mContentPanel.hidePlayList(false);
        }
    }
}
