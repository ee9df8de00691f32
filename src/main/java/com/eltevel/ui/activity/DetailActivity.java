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

public class DetailActivity extends YoukuBasePlayerActivity implements DetailModel.Callbacks {

	private static final String TAG = DetailActivity.class.getSimpleName();
	public static final String TAG_EXCEPTION = TAG + "_EXCEPTION";

    public static final String INTENT_EXTRA_videoPath = "videoPath";
    public static final String INTENT_EXTRA_POINT = "point";
    public static final String INTENT_EXTRA_VIDEOBRIEF = "vidoebrief";
    public static final String INTENT_EXTRA_action = "intent.extra.action";
	public static final String CLICK_INTERVAL = "click.interval";

	public static final int REQUEST_CODE_PODCAST = 1001;
	public static final int CACHLING_LIST_REQUEST_CODE = 509;

	public static final String INTENT_EXTRA_ISFROMLOCAL = "isFromLocal";
	public static final String INTENT_EXTRA_ISFROMLOCALVIDEO = "isfromLocalVideo";
	public static final String INTENT_EXTRA_VIDEO_STAGE = "video_stage";
	public static final String INTENT_EXTRA_ACTION = "action";
	public static final String INTENT_EXTRA_PLAYLISTCODE = "playlistCode";
	public static final String INTENT_EXTRA_VIDEO_ID = "video_id";
	public static final String INTENT_EXTRA_ALBUM_ID = "intent.extra.album.id";
	public static final String INTENT_EXTRA_TYPE = "type";

	public static final String INTENT_EXTRA_FROM_CHAT = "intent.extra.from.chat";
	public static final String INTENT_EXTRA_CHAT_ROOMID = "intent.extra.chat.roomid";
	public static final String INTENT_EXTRA_FROM_CHAT_DETAIL = "intent.extra.from.chat.detail";
	public static final String INTENT_EXTRA_TITLE = "title";

	public static final String INTENT_EXTRA_FORCE_REPLAY = "intent.extra.force.replay";
	public static final String INTENT_EXTRA_FORCE_BACK_TO_HOME = "intent.extra.force.back.to.home";
	public static final String INTENT_EXTRA_OPEN_CHAT = "intent.extra.open.chat";

	public static final String INTENT_EXTRA_FROM_DANMU = "extra.from.danmu";
	public static final String INTENT_EXTRA_FROM_KEY = "from";
	public static final String INTENT_EXTRA_FROM_SHORTCUT = "Tudou Luncher";
	public String vidoebrief;
	public boolean isFromLocal = false;
	public boolean mIsFromDanmu = false;
	public boolean mIsFromShortcut = false;
	public boolean mIsBackToHome = false;
	private boolean isFromLocalVideo = false;
	private String localVideoUrl = null;
	private String title;
	public int point = 0;
	private String action;
	int videoStage = 0;
    public String playlistCode;
    private String id;
    public String mAlbumIdUseToLoadInfo;
    private Youku.Type type;
    private boolean isAutoPlay = true;
	public boolean SETTING_ALLOW_PLAY_ON_3G = false;
	private boolean isAllow3GPlay = true;
	public boolean isFromKuWo = false;
	private int mNetState = 0;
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

	private LinearLayout mVideoViewParent;
	PluginSmall mPluginSmall;
	PluginFullScreenPlay mPluginFullscreen;
	BindActivity mShareDialog;
	DeviceOrientationHelper mOrientationHelper;
	private boolean fullscreen = false;
	private HintView mErrorView;
	private View mLoading;

	private String mLanguage = null;
	public Handler detailHandler = new Handler();
	private boolean mIsVideoRecordUpdating = false;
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
				// Broadcasts during local playback, or with no internet, are ignored entirely, and
				// mNetState keeps its old value.
				if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")
						&& mediaPlayerDelegate != null && !isLocalPlay()
						&& Util.hasInternet()) {
					if (!Util.isWifi()) {
						if (!isLocalPlay()) {
							// mNetState holds the last network seen: 1 for WiFi, 2 for mobile, 0
							// before any broadcast. The tip appears only on a real WiFi to mobile
							// switch, not on a repeat mobile broadcast.
							if (mNetState == 1) {
								// The tip waits 5 seconds and checks the network again, so a short
								// drop to mobile during a flap shows nothing.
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
							// The 3g_play_notify flag is false while on mobile and set back to
							// true on WiFi below. The write is skipped when the flag already holds
							// that value.
							if (Youku.getPreferenceBoolean("3g_play_notify", true)) {
								Youku.savePreference("3g_play_notify", Boolean.valueOf(false));
							}
							// The preference is read again here, not taken from the logged value
							// above. Without online 3G playback, the three views are shown and the
							// player is released.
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
								// Marks that this receiver released the player because of mobile
								// data. The WiFi branch below restarts only a player paused this
								// way, so a pause the user made is left alone.
								is3GPause = true;
								mediaPlayerDelegate.release();
							}
						}
					} else {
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
						// The state is updated before the player restarts, so the next mobile
						// broadcast counts as a switch and shows its tip.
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
	 * Returns null when the provider gives no cursor or no rows. The cursor is closed once it has
	 * been read.
	 */
	private String getAbsolutePath(Uri uri) {
		String path = null;
		Cursor cursor = getContentResolver().query(uri, new String[] { "_data" }, null, null, null);
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndexOrThrow("_data");
			if (cursor.moveToFirst())
				path = cursor.getString(columnIndex);
			cursor.close();
		}
		return path;
	}

	/**
	 * The key is written only when a visible cling is dismissed and tag is true. A cling that is
	 * already gone leaves the preference untouched.
	 */
	private void dismissCling(View cling, String key, boolean tag) {
		if (cling != null && cling.getVisibility() != View.GONE) {
			cling.setVisibility(View.GONE);
			if (tag) DetailSettings.DetailProp.putBoolean(this, key, true);
		}
	}

	private void clearVideoTips() {
		if (mPluginSmall != null) {
			mPluginSmall.clearVideoTips();
		}
		if (mPluginFullscreen != null) {
			mPluginFullscreen.clearVideoTips();
		}
	}

	/**
	 * The video id comes from the first source that gives one: the video_id extra, then the
	 * player's current video, then the intent's data string. When video_id is empty, id keeps its
	 * earlier value.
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

			// mIsBackToHome only ever turns on here. Once an intent sets it, later intents can't
			// clear it, and clear() doesn't reset it.
			if (!mIsBackToHome)
				mIsBackToHome = intent.getExtras().getBoolean(INTENT_EXTRA_FORCE_BACK_TO_HOME);

			String from = intent.getExtras().getString(INTENT_EXTRA_FROM_KEY);
			// mIsFromShortcut is updated only when a "from" extra is present. Otherwise it keeps
			// its value from an earlier intent.
			if (!TextUtils.isEmpty(from))
				mIsFromShortcut = from.equals(INTENT_EXTRA_FROM_SHORTCUT);

			if (!TextUtils.isEmpty(videoState)) {
				id = videoState;

				// For a SHOWID launch with no album id, the id itself is used as the album id.
				if (TextUtils.isEmpty(mAlbumIdUseToLoadInfo) && Youku.Type.SHOWID == type) {
					mAlbumIdUseToLoadInfo = id;
				}

				// mIntentVid is set only for VIDEOID launches. Other types leave it unchanged.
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

        startFromLocal(intent);
		
		if (TextUtils.isEmpty(id)) {
			if (mediaPlayerDelegate != null && mediaPlayerDelegate.videoInfo != null)
				id = mediaPlayerDelegate.videoInfo.getId();
	
			if (TextUtils.isEmpty(id))
				NewUri = intent.getDataString();
		}
	}
	
	/**
	 * Does nothing in fullscreen. In small screen, landscape puts the player and panel side by
	 * side, and portrait stacks them.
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
	 * Only a video that isn't already downloaded changes the download button. A limit of 1
	 * disables it, and any other value enables it.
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
		if (item == null) return null;
		VideoCacheInfo cacheInfo = new VideoCacheInfo();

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

		// The segment arrays are cloned so that replacing entries in the cache info doesn't change
		// the download item. Array clone copies only the references, not the elements.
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

	VideoRecordUpdateView tUpdateView;

	public boolean mPaused;

	public static int mScreenModePre = -1;
	public static int mScreenBrightPre = -1;
	public static int mScreenBrightCur = -1;


	private Intent resultIntent;

	private boolean mHasVideoList;

	private boolean mIsNeedUpdateNextVideoWithFeature = false;

	private boolean mIsNeedUpdateNextVideoWithRecommend = false;

	private boolean mIsNeedUpdateNextVideo = false;

	private String NewUri;
	private ImageView mBtnBack;
	private DetailContentPanel mContentPanel;
	private FragmentManager mFragmentManager;
	private ImagePreviewFragment mImagePreview;
	private String mIntentVid = null;
	public boolean mIsChangingQuality = false;
	public boolean mIsError = false;
	private DetailModel mModel;
	private boolean mNextVideoGetted = false;
	private TudouDialog mNotifyDialog;
	private int mScreenshotMusic;
	public boolean mSliderPointNeedChecked = false;
	private SoundPool mSoundPool;
	private DetailSubPanel mSubPanel;
	public ArrayList<SliderInfo> mToBeCheck = new ArrayList<SliderInfo>();
	private View mUPlusClingCancle;
	private View mUPlusClingEnter;
	private NewVideoDetail mVideoDetail;
	private DetailFeature mVideoFeature;
	private String mVideoId;
	private VideoList mVideoList;
	private DetailRecomment mVideoRecommend;
	private VideoState mVideoState;
	private ArrayList<VoteInfo> mVotes;
	YoukuPlayer mYoukuPlayer;
	YoukuPlayerView mYoukuPlayerView;
	private MediaPlayerDelegate mediaPlayerDelegate;

	/**
	 * Resets the intent fields to empty strings, or to null for vidoebrief and type, so
	 * TextUtils.isEmpty checks treat them as absent. The danmu, shortcut and back-to-home flags
	 * and mIntentVid are not reset.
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

	private NewVideoDetail mAtteBackVideoDetail = null;

	private boolean mIsFetchingData = false;
	private boolean mNeedUpdateAttention = false;
	private boolean mIsAttention = false;

}
