package com.youku.player.apiservice;

/** Told when the player goes fullscreen or back to the small screen. */
public interface IScreenChangeListener {
	void onFullscreenListener();

	void onSmallscreenListener();
}
