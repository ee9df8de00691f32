package com.youku.player.plugin;

import java.util.ArrayList;

import com.youku.player.goplay.GoplayException;

/** Hands the player's events on to the plugin that is showing (small or fullscreen). */
public class PluginManager {
	private final ArrayList<PluginOverlay> mPlugins = new ArrayList<PluginOverlay>();
	private PluginOverlay mCurrent;

	public void addPlugin(PluginOverlay plugin) {
		if (plugin != null && !mPlugins.contains(plugin)) {
			mPlugins.add(plugin);
			plugin.onPluginAdded();
		}
	}

	/** The plugin that shows; the others stay hidden. */
	public void setCurrent(PluginOverlay plugin) {
		addPlugin(plugin);
		mCurrent = plugin;
		for (PluginOverlay p : mPlugins) {
			boolean visible = p == plugin;
			p.setVisible(visible);
			p.onVisibilityChange(visible);
		}
	}

	public PluginOverlay getCurrent() {
		return mCurrent;
	}

	public void onVideoInfoGetting() {
		for (PluginOverlay p : mPlugins) p.onVideoInfoGetting();
	}

	public void onVideoInfoGetted() {
		for (PluginOverlay p : mPlugins) p.onVideoInfoGetted();
	}

	public void onVideoInfoGetFail(boolean isNetFail) {
		for (PluginOverlay p : mPlugins) p.onVideoInfoGetFail(isNetFail);
	}

	public void onPlayNoRightVideo(GoplayException e) {
		for (PluginOverlay p : mPlugins) p.onPlayNoRightVideo(e);
	}

	public void onPrepared() {
		for (PluginOverlay p : mPlugins) p.OnPreparedListener();
	}

	public void onLoading() {
		for (PluginOverlay p : mPlugins) p.onLoadingListener();
	}

	public void onLoaded() {
		for (PluginOverlay p : mPlugins) p.onLoadedListener();
	}

	public void onRealVideoStart() {
		for (PluginOverlay p : mPlugins) p.onRealVideoStart();
	}

	public void onStart() {
		for (PluginOverlay p : mPlugins) p.onStart();
	}

	public void onPause() {
		for (PluginOverlay p : mPlugins) p.onPause();
	}

	public void onCompletion() {
		for (PluginOverlay p : mPlugins) p.onCompletionListener();
	}

	public boolean onError(int what, int extra) {
		boolean handled = false;
		for (PluginOverlay p : mPlugins) handled |= p.onErrorListener(what, extra);
		return handled;
	}

	public void onBufferingUpdate(int percent) {
		for (PluginOverlay p : mPlugins) p.onBufferingUpdateListener(percent);
	}

	public void onCurrentPositionChange(int position) {
		for (PluginOverlay p : mPlugins) p.OnCurrentPositionChangeListener(position);
	}

	public void onSeekComplete() {
		for (PluginOverlay p : mPlugins) p.OnSeekCompleteListener();
	}

	public void onVideoSizeChanged(int width, int height) {
		for (PluginOverlay p : mPlugins) p.OnVideoSizeChangedListener(width, height);
	}

	public void onVideoChange() {
		for (PluginOverlay p : mPlugins) p.onVideoChange();
	}

	public void onNewVideo() {
		for (PluginOverlay p : mPlugins) p.newVideo();
	}

	public void onNotifyChangeVideoQuality() {
		for (PluginOverlay p : mPlugins) p.onNotifyChangeVideoQuality();
	}

	public void onVolumnUp() {
		for (PluginOverlay p : mPlugins) p.onVolumnUp();
	}

	public void onVolumnDown() {
		for (PluginOverlay p : mPlugins) p.onVolumnDown();
	}

	public void onMute(boolean mute) {
		for (PluginOverlay p : mPlugins) p.onMute(mute);
	}

	public void setFav() {
		for (PluginOverlay p : mPlugins) p.onFavor();
	}

	public void onUnFavor() {
		for (PluginOverlay p : mPlugins) p.onUnFavor();
	}

	public void onClearUpDownFav() {
		for (PluginOverlay p : mPlugins) p.onClearUpDownFav();
	}

	public void onUp() {
		for (PluginOverlay p : mPlugins) p.onUp();
	}

	public void onDown() {
		for (PluginOverlay p : mPlugins) p.onDown();
	}

	public void onSubscribe() {
		for (PluginOverlay p : mPlugins) p.onSubscribe();
	}

	public void onUnSubscribe() {
		for (PluginOverlay p : mPlugins) p.onUnSubscribe();
	}
}
