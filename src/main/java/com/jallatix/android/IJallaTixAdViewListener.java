package com.jallatix.android;

/**
 * Receives events for a JallaTixAdView; JallaTixActivity fires the popup-window and hide-window
 * events.
 */
interface IJallaTixAdViewListener {
	public void onJallaTixAdViewShow(JallaTixAdView adView);
	public void onJallaTixAdViewHide(JallaTixAdView adView);
	public void onJallaTixAdViewClick(JallaTixAdView adView);
	public void onJallaTixAdViewPopupWindow(JallaTixAdView adView);
	public void onJallaTixAdViewHideWindow(JallaTixAdView adView);
	public void onJallaTixAdViewClose(JallaTixAdView adView);
	public void onJallaTixAdViewError(JallaTixAdView adView);
}
