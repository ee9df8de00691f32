/*
 * Supplies the fade variant of the banner switch animations: incoming views go from fully
 * transparent to opaque and outgoing ones the reverse, each over Anime_Duration (1000). The resId
 * and banner arguments are not used.
 */
package com.jallatix.android;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class JallaTixFadeAnime extends JallaTixSwitchAnime {

	@Override
	public Animation getSwichInAnime(int resId, JallaTixAdSize.Banner banner) {
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(JallaTixEnviroment.Anime_Duration);
		return animation;
	}

	@Override
	public Animation getSwitchOutAnime(int resId, JallaTixAdSize.Banner banner) {
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(JallaTixEnviroment.Anime_Duration);
		return animation;
	}

}
