/*
 * Supplies a vertical banner switch: the incoming view slides down from above, and the outgoing
 * view slides off downward.
 */
package com.jallatix.android;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class JallaTixTranslateT2BAnime extends JallaTixSwitchAnime{

	//替换动画
	@Override
	public Animation getSwichInAnime(int curViewIndex, JallaTixAdSize.Banner adSize) {
		// The animation moves from minus one banner height to 0 on the y axis. A 50-pixel-tall
		// banner starts at y = -50 and ends at y = 0.
		TranslateAnimation translateInAnimation = new TranslateAnimation(0, 0, -1.0f*JallaTixAdSize.getBannerHeight(adSize),0);
		translateInAnimation.setDuration(JallaTixEnviroment.Anime_Duration);
		return translateInAnimation;
	}
	
	@Override
	public Animation getSwitchOutAnime(int curViewIndex, JallaTixAdSize.Banner adSize) {
		TranslateAnimation translateOutAnimation = new TranslateAnimation(0, 0, 0, JallaTixAdSize.getBannerHeight(adSize));
		translateOutAnimation.setDuration(JallaTixEnviroment.Anime_Duration);
		return translateOutAnimation;
	}

}
