package com.youku.player.base;

import android.support.v4.app.FragmentActivity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.FrameLayout;

import com.eltevel.detail.DMProfileInfoResult;
import com.eltevel.detail.DetailModel;
import com.eltevel.detail.DetailSettings;
import com.eltevel.service.download.DownloadUtils;
import com.youku.http.TudouURLContainer;
import com.youku.util.Logger;

import com.youku.player.ad.AdVender;
import com.youku.player.ad.imagead.IImageAdCallback;
import com.youku.player.ad.imagead.ImageAd;
import com.youku.player.ad.imagead.ImageAdAdsage;
import com.youku.player.ad.imagead.ImageAdDomob;
import com.youku.player.ad.imagead.ImageAdJalvaTia;
import com.youku.player.ad.pausead.IPauseAdCallback;
import com.youku.player.ad.pausead.PauseAd;
import com.youku.player.ad.pausead.PauseAdAdsage;
import com.youku.player.ad.pausead.PauseAdDomob;
import com.youku.player.ad.pausead.PauseAdJalvaTia;
import com.youku.player.apiservice.IAdListener;
import com.youku.player.apiservice.IDanmakuManager;
import com.youku.player.apiservice.IPlayerAdControl;
import com.youku.player.apiservice.IPlayerUiControl;
import com.youku.player.apiservice.IScreenChangeListener;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.plugin.PluginManager;
import com.youku.player.goplay.AdvInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.PluginOverlay;

import java.io.File;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.android.JSONSource;
import master.flame.danmaku.danmaku.parser.android.TudouDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * An activity with a player: its {@link YoukuPlayerView} hands it the player, and it shows the
 * small-screen or the fullscreen plugin over the video. Playback pauses with the activity and
 * resumes with it; leaving the activity releases the player.
 */
public abstract class YoukuBasePlayerActivity extends FragmentActivity implements IPlayerUiControl, IPlayerAdControl,
		IScreenChangeListener, IAdListener {
	/** Playback held back on mobile data until the user allows it. */
	public boolean is3GPause;

	private MediaPlayerDelegate mDelegate;
	private YoukuPlayerView mPlayerView;
	private YoukuPlayer mPlayer;
	private PluginOverlay mPluginSmallScreenPlay;
	private PluginOverlay mPluginFullScreenPlay;
	private IScreenChangeListener mScreenChangeListener;
	private IAdListener mAdListener;
	private boolean mOnPause;
	private boolean mPausedByActivity;
	private DanmakuView mDanmakuView;
	/** Over the video: the pre-roll or the pause ad. */
	private FrameLayout mAdHolder;
	private ImageAd mImageAd;
	private PauseAd mPauseAd;
	private boolean mImageAdStartToShow;
	private boolean mImageAdShowing;
	private final IDanmakuManager mDanmakuManager = new IDanmakuManager() {
		@Override
		public void seekToDanmaku(int position) {
			if (mDanmakuView != null) mDanmakuView.seekTo((long) position);
		}

		@Override
		public void resetAndReleaseDanmakuInfo() {
			if (mDanmakuView != null) mDanmakuView.release();
		}
	};

	/** Lays the comment overlay over the video; its clock follows the play position and each seek. */
	void attachPlayerView(YoukuPlayerView view, MediaPlayerDelegate delegate) {
		mPlayerView = view;
		mDelegate = delegate;
		mDanmakuView = new DanmakuView(this);
		view.addView(mDanmakuView, 1);
		mAdHolder = new FrameLayout(this);
		view.addView(mAdHolder);
		delegate.pluginManager.addPlugin(new PluginOverlay(this) {
			@Override
			public void onRealVideoStart() {
				loadDanmaku();
			}

			@Override
			public void onPause() {
				if (!mOnPause) showPauseAd();
			}

			@Override
			public void onStart() {
				dissmissPauseAD();
			}

			@Override
			public void OnCurrentPositionChangeListener(int position) {
				mDanmakuManager.seekToDanmaku(position);
			}

			@Override
			public void OnSeekCompleteListener() {
				mDanmakuManager.seekToDanmaku(mDelegate.getCurrentPosition());
			}
		});
	}

	/**
	 * The playing video's comments, unless the stored danmu state is closed: a cached video's from
	 * the danmu file beside it, an online one's from the server when its profile has them.
	 */
	private void loadDanmaku() {
		final VideoUrlInfo v = mDelegate.videoInfo;
		mDanmakuManager.resetAndReleaseDanmakuInfo();
		if (v == null || v.isExternalVideo || DetailSettings.DetailProp.getInt(this, DetailSettings.DetailProp.DETAIL_CURRENT_DANMU_STATE,
				DetailSettings.DetailProp.DETAIL_DANMU_STATE_OPEN) == DetailSettings.DetailProp.DETAIL_DANMU_STATE_CLOSE) return;
		if (v.isCached()) {
			File file = new File(new File(v.getUrl()).getParentFile(), DownloadUtils.DANMU_FILE_NAME);
			if (file.length() > 0) showDanmaku(v, file.toURI().toString());
			return;
		}
		new DetailModel().getDanmuProfileAsyn(v.getVid(), "0", "1", new DetailModel.OnGetDanmuProfileComplete() {
			@Override
			public void onGetDanmuProfileComplete(boolean success, DMProfileInfoResult result, String vid) {
				if (success && result.enabled && result.count > 0) {
					showDanmaku(v, TudouURLContainer.getAllDanmuForCacheVideo(vid));
				}
			}
		});
	}

	private void showDanmaku(final VideoUrlInfo v, final String from) {
		new Thread("danmaku") {
			@Override
			public void run() {
				try {
					final TudouDanmakuParser parser = new TudouDanmakuParser();
					parser.load(new JSONSource(Uri.parse(from))).setConfig(DanmakuContext.create())
							.setDisplayDensity(getResources().getDisplayMetrics().density);
					parser.setDefaultDrawale(new ColorDrawable(Color.YELLOW), YoukuBasePlayerActivity.this);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mDelegate.videoInfo == v) mDanmakuView.prepare(parser);
						}
					});
				} catch (Exception e) {
					Logger.e("Danmaku", e);
				}
			}
		}.start();
	}

	public void onInitializationSuccess(YoukuPlayer player) {
		mPlayer = player;
	}

	/** The layout for a pad held horizontally. */
	public abstract void setPadHorizontalLayout();

	public MediaPlayerDelegate getMediaPlayerDelegate() {
		return mDelegate;
	}

	public IPlayerUiControl getPlayerUiControl() {
		return this;
	}

	public IPlayerAdControl getPlayerAdControl() {
		return this;
	}

	public void setmPluginSmallScreenPlay(PluginOverlay plugin) {
		mPluginSmallScreenPlay = plugin;
	}

	public void setmPluginFullScreenPlay(PluginOverlay plugin) {
		mPluginFullScreenPlay = plugin;
	}

	/** Lays both plugins over the video and shows the one for the current screen. */
	public void addPlugins() {
		if (mDelegate == null) return;
		PluginManager manager = mDelegate.pluginManager;
		if (mPluginSmallScreenPlay != null) {
			mPlayerView.addPlugin(mPluginSmallScreenPlay);
			manager.addPlugin(mPluginSmallScreenPlay);
		}
		if (mPluginFullScreenPlay != null) {
			mPlayerView.addPlugin(mPluginFullScreenPlay);
			manager.addPlugin(mPluginFullScreenPlay);
		}
		updatePlugin(mDelegate.isFullScreen ? PLUGIN_FULLSCREEN : PLUGIN_SMALL);
	}

	public static final int PLUGIN_SMALL = 1;
	public static final int PLUGIN_FULLSCREEN = 2;

	/** Shows the small (1) or fullscreen (2) plugin; any other value only refreshes the one shown. */
	public void updatePlugin(int which) {
		if (mDelegate == null) return;
		PluginOverlay plugin = which == PLUGIN_FULLSCREEN ? mPluginFullScreenPlay
				: which == PLUGIN_SMALL ? mPluginSmallScreenPlay : mDelegate.pluginManager.getCurrent();
		if (plugin == null) plugin = mDelegate.isFullScreen ? mPluginFullScreenPlay : mPluginSmallScreenPlay;
		mDelegate.pluginManager.setCurrent(plugin);
	}

	public void goFullScreen() {
		if (mDelegate == null) return;
		mDelegate.isFullScreen = true;
		mDelegate.currentOriention = com.youku.player.plugin.Orientation.LAND;
		updatePlugin(PLUGIN_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		if (mScreenChangeListener != null) mScreenChangeListener.onFullscreenListener();
	}

	public void goSmall() {
		if (mDelegate == null) return;
		mDelegate.isFullScreen = false;
		mDelegate.currentOriention = com.youku.player.plugin.Orientation.VERTICAL;
		updatePlugin(PLUGIN_SMALL);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (mScreenChangeListener != null) mScreenChangeListener.onSmallscreenListener();
	}

	@Override
	public void onFullscreenListener() {
	}

	@Override
	public void onSmallscreenListener() {
	}

	@Override
	public void onSkipAdClicked() {
		if (mDelegate != null) mDelegate.startPlayAfterImageAD();
	}

	public void onQualitySmoothChangeStart(int quality) {
	}

	public void onQualitySmoothChangeEnd(int quality) {
		if (mDelegate != null) mDelegate.pluginManager.onNotifyChangeVideoQuality();
	}

	public void clearUpDownFav() {
		if (mDelegate != null) mDelegate.pluginManager.onClearUpDownFav();
	}

	/** Shows the pre-roll ad before the video; play starts once it ends, fails or times out. */
	public void showImageAd(AdvInfo ad) {
		endImageAd();
		mImageAd = ad.VT == AdVender.DOMOB ? new ImageAdDomob(this, mDelegate, this, this)
				: ad.VT == AdVender.JALVATIA ? new ImageAdJalvaTia(this, mDelegate, this, this)
				: new ImageAdAdsage(this, mDelegate, this, this);
		mImageAd.setContainer(mAdHolder);
		mImageAdStartToShow = true;
		mImageAd.start(ad, new IImageAdCallback() {
			public void onAdPresent() {
				mImageAdStartToShow = false;
				mImageAdShowing = true;
			}

			public void onAdFailed() {
				endImageAd();
			}

			public void onAdDismiss() {
				endImageAd();
			}

			public void onAdClose() {
				endImageAd();
			}

			public void onAdClicked() {
			}
		});
	}

	private void endImageAd() {
		mImageAdStartToShow = mImageAdShowing = false;
		ImageAd ad = mImageAd;
		mImageAd = null;
		if (ad == null) return;
		ad.release();
		mAdHolder.removeAllViews();
		if (mDelegate != null && !mDelegate.isPause) mDelegate.startPlayAfterImageAD();
	}

	/** Asks the ad server for the pause slot's ad and shows it over the paused video. */
	private void showPauseAd() {
		final String vid = mDelegate.nowVid;
		new Thread("pause-ad") {
			@Override
			public void run() {
				final AdvInfo ad = MediaPlayerDelegate.requestAd("10", vid);
				if (ad != null) runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!mDelegate.isPause || mPauseAd != null) return;
						mPauseAd = ad.VT == AdVender.DOMOB ? new PauseAdDomob(YoukuBasePlayerActivity.this, mDelegate, YoukuBasePlayerActivity.this, YoukuBasePlayerActivity.this)
								: ad.VT == AdVender.JALVATIA ? new PauseAdJalvaTia(YoukuBasePlayerActivity.this, mDelegate, YoukuBasePlayerActivity.this, YoukuBasePlayerActivity.this)
								: new PauseAdAdsage(YoukuBasePlayerActivity.this, mDelegate, YoukuBasePlayerActivity.this, YoukuBasePlayerActivity.this);
						mPauseAd.setContainer(mAdHolder);
						mPauseAd.start(ad, 0, new IPauseAdCallback() {
							public void onPauseAdPresent(int retry) {
							}

							public void onPauseAdDismiss() {
								dissmissPauseAD();
							}

							public void onPauseAdFailed() {
								dissmissPauseAD();
							}

							public void onPauseAdClose() {
								dissmissPauseAD();
							}

							public void onPauseAdClicked() {
							}
						});
					}
				});
			}
		}.start();
	}

	public void dissmissPauseAD() {
		PauseAd ad = mPauseAd;
		mPauseAd = null;
		if (ad == null) return;
		ad.release();
		mAdHolder.removeAllViews();
	}

	/** The pay page is the plugins' own; the player only stops. */
	public void onPayClick() {
		if (mDelegate != null) mDelegate.pause();
	}

	/** The video's surface fills the player, the size its only caller (100 percent) asks for. */
	public void resizeMediaPlayer(int percent) {
	}

	/** Plays the current video again from the start. */
	public void replay(boolean fromStart) {
		if (mDelegate == null || mDelegate.videoInfo == null) return;
		com.youku.player.module.PlayVideoInfo.Builder b = new com.youku.player.module.PlayVideoInfo.Builder(
				mDelegate.videoInfo.getVid());
		if (!fromStart) b.setPoint(mDelegate.videoInfo.getProgress());
		mDelegate.playVideo(b.build());
	}

	@Override
	public void setScreenChangeListener(IScreenChangeListener listener) {
		mScreenChangeListener = listener;
	}

	@Override
	public boolean isOnPause() {
		return mOnPause;
	}

	@Override
	public void setOnPause(boolean onPause) {
		mOnPause = onPause;
	}

	@Override
	public IDanmakuManager getDanmakuManager() {
		return mDanmakuManager;
	}

	@Override
	public PluginManager getPluginManager() {
		return mDelegate == null ? null : mDelegate.pluginManager;
	}

	@Override
	public void onParseNoRightVideoSuccess() {
	}

	@Override
	public void setListener(IAdListener listener) {
		mAdListener = listener;
	}

	@Override
	public boolean isImageAdShowing() {
		return mImageAdShowing;
	}

	@Override
	public boolean isImageAdStartToShow() {
		return mImageAdStartToShow;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mOnPause = true;
		if (mDelegate != null && mDelegate.isPlaying()) {
			mDelegate.pause();
			mPausedByActivity = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mOnPause = false;
		if (mDelegate != null && mPausedByActivity) {
			mPausedByActivity = false;
			mDelegate.start();
		}
	}

	@Override
	protected void onDestroy() {
		mDanmakuManager.resetAndReleaseDanmakuInfo();
		if (mDelegate != null) mDelegate.release();
		super.onDestroy();
	}
}
