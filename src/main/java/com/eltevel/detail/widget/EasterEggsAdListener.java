package com.eltevel.detail.widget;

/** Told whether the easter-egg content came with an ad. */
public interface EasterEggsAdListener {
	void onAdLoadFinished(boolean hasAd);
}
