package com.jallatix.android;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Like an eye: the old ad closes to a line across its middle and the new one opens from it.
 */
class JallaTixEyeAnime extends JallaTixSwitchAnime {

	@Override
	public Animation getSwichInAnime(int effect, JallaTixAdSize.Banner bannerAdView) {
		Animation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(JallaTixEnviroment.Anime_Duration);
		return animation;
	}

	@Override
	public Animation getSwitchOutAnime(int effect, JallaTixAdSize.Banner bannerAdView) {
		Animation animation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(JallaTixEnviroment.Anime_Duration);
		return animation;
	}
}
