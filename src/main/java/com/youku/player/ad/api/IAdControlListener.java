/*
 * Callbacks from the ad layer to the player about ad info arrival, skip clicks, plugin updates and
 * mid-ad loading.
 */
package com.youku.player.ad.api;

public abstract interface IAdControlListener {
	public abstract void onAdvInfoGetted(boolean isGetted);
	
	public abstract void onSkipAdClicked();
	
	public abstract void updatePlugin(int type);
	
	public abstract void onMidAdLoadingStartListener();
	
	public abstract void onMidAdLoadingEndListener();
}
