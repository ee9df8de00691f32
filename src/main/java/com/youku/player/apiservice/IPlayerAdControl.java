package com.youku.player.apiservice;

/** The player's ad state, as the ad views ask for it. */
public interface IPlayerAdControl {
	void setListener(IAdListener listener);

	boolean isImageAdShowing();

	boolean isImageAdStartToShow();
}
