package com.youku.player.base;

import android.support.v4.app.FragmentActivity;
import android.content.pm.ActivityInfo;

import com.youku.player.apiservice.IAdListener;
import com.youku.player.apiservice.IDanmakuManager;
import com.youku.player.apiservice.IPlayerAdControl;
import com.youku.player.apiservice.IPlayerUiControl;
import com.youku.player.apiservice.IScreenChangeListener;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.plugin.PluginManager;
import com.youku.player.plugin.PluginOverlay;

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
	private int mDanmakuPosition;
	private final IDanmakuManager mDanmakuManager = new IDanmakuManager() {
		@Override
		public void seekToDanmaku(int position) {
			mDanmakuPosition = position;
		}
	};

	void attachPlayerView(YoukuPlayerView view, MediaPlayerDelegate delegate) {
		mPlayerView = view;
		mDelegate = delegate;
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

	public void dissmissPauseAD() {
	}

	/** The pay page is the plugins' own; the player only stops. */
	public void onPayClick() {
		if (mDelegate != null) mDelegate.pause();
	}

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
		return false;
	}

	@Override
	public boolean isImageAdStartToShow() {
		return false;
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
		if (mDelegate != null) mDelegate.release();
		super.onDestroy();
	}
}
