/*
 * Supplies the spin used when banners switch. Both animations turn one full circle about the
 * view's centre over JallaTixEnviroment.Anime_Duration, with the out animation running from -360
 * to 0 so it spins the same way as the in animation. The effect code and banner arguments are not
 * used.
 */
package com.jallatix.android;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

//像钟表一样转动
class JallaTixRotationAnime  extends JallaTixSwitchAnime {
    @Override
    public Animation getSwichInAnime(int effect, JallaTixAdSize.Banner bannerAdView) {
        RotateAnimation animation =  new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(JallaTixEnviroment.Anime_Duration);
        return animation;
    }

    @Override
    public Animation getSwitchOutAnime(int effect, JallaTixAdSize.Banner bannerAdView) {

        RotateAnimation animation =  new RotateAnimation(-360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(JallaTixEnviroment.Anime_Duration);
        return animation;
    }

}
