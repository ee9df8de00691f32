/*
 * Supplies a horizontal banner switch: the incoming view slides in from the left, and the outgoing
 * view slides off to the right.
 */
package com.jallatix.android;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class JallaTixTranslateL2RAnime extends JallaTixSwitchAnime{

	//替换动画
	@Override
	public Animation getSwichInAnime(int curViewIndex, JallaTixAdSize.Banner adSize) {
		// The animation moves from minus one banner width to 0 on the x axis. A 320-pixel-wide
		// banner starts at x = -320 and ends at x = 0.
		TranslateAnimation translateInAnimation = new TranslateAnimation(-1.0f*JallaTixAdSize.getBannerWidth(adSize), 0, 0,0);
		translateInAnimation.setDuration(JallaTixEnviroment.Anime_Duration);
		return translateInAnimation;
	}
	
	@Override
	public Animation getSwitchOutAnime(int curViewIndex, JallaTixAdSize.Banner adSize) {
		TranslateAnimation translateOutAnimation = new TranslateAnimation(0, JallaTixAdSize.getBannerWidth(adSize), 0, 0);
		translateOutAnimation.setDuration(JallaTixEnviroment.Anime_Duration);
		return translateOutAnimation;
	}

}
