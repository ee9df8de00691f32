package com.youku.player.apiservice;

/** Told when the user skips the pre-roll ad. */
public interface IAdListener {
	void onSkipAdClicked();
}
