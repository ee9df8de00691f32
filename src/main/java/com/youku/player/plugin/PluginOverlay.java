package com.youku.player.plugin;

import android.content.Context;
import android.widget.FrameLayout;

import com.youku.player.goplay.GoplayException;

/**
 * A view laid over the player (the small-screen and fullscreen controls). The delegate tells
 * every added plugin, through the {@link PluginManager}, what the player is doing.
 */
public abstract class PluginOverlay extends FrameLayout {
	protected MediaPlayerDelegate mMediaPlayerDelegate;

	public PluginOverlay(Context context) {
		super(context);
	}

	public PluginOverlay(Context context, MediaPlayerDelegate mediaPlayerDelegate) {
		super(context);
		mMediaPlayerDelegate = mediaPlayerDelegate;
	}

	public void onPluginAdded() {
	}

	public void setVisible(boolean visible) {
		setVisibility(visible ? VISIBLE : GONE);
	}

	public void onVisibilityChange(boolean visible) {
	}

	public void onVideoInfoGetting() {
	}

	public void onVideoInfoGetted() {
	}

	public void onVideoInfoGetFail(boolean isNetFail) {
	}

	public void onPlayNoRightVideo(GoplayException e) {
	}

	public void onPlayReleateNoRightVideo() {
	}

	public void OnPreparedListener() {
	}

	public void onLoadingListener() {
	}

	public void onLoadedListener() {
	}

	public void onRealVideoStart() {
	}

	public void onRealVideoStarted() {
	}

	public void onStart() {
	}

	public void onPause() {
	}

	public void onCompletionListener() {
	}

	public boolean onErrorListener(int what, int extra) {
		return false;
	}

	public void onBufferingUpdateListener(int percent) {
	}

	public void OnCurrentPositionChangeListener(int currentPosition) {
	}

	public void OnSeekCompleteListener() {
	}

	public void OnVideoSizeChangedListener(int width, int height) {
	}

	public void OnTimeoutListener() {
	}

	public void onVideoChange() {
	}

	public void newVideo() {
	}

	public void onADplaying() {
	}

	public void onNotifyChangeVideoQuality() {
	}

	public void onVolumnUp() {
	}

	public void onVolumnDown() {
	}

	public void onMute(boolean mute) {
	}

	public void onUp() {
	}

	public void onDown() {
	}

	public void onFavor() {
	}

	public void onUnFavor() {
	}

	public void onClearUpDownFav() {
	}

	public void onSubscribe() {
	}

	public void onUnSubscribe() {
	}

	public void back() {
	}

	public void set3GTips() {
	}
}
