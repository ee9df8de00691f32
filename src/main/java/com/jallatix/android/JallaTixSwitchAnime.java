/*
 * Contract for banner switch effects: one animation for the banner coming in and one for the
 * banner going out.
 */
package com.jallatix.android;

import android.view.animation.Animation;

abstract class JallaTixSwitchAnime {

    public abstract Animation getSwichInAnime(int effect, JallaTixAdSize.Banner bannerAdView);

    public abstract Animation getSwitchOutAnime(int effect, JallaTixAdSize.Banner bannerAdView);

}
