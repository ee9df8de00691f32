/*
 * Stand-in for the Domob ad network SDK: what a video interstitial ad reports.
 */
package cn.domob.android.ads;

public interface VideoInterstitialAdListener {
    void onLandingPageClose();

    void onLandingPageOpen();

    void onVideoInterstitialAdClicked();

    void onVideoInterstitialAdDismiss();

    void onVideoInterstitialAdFailed(AdManager.ErrorCode code);

    void onVideoInterstitialAdLeaveApplication();

    void onVideoInterstitialAdPresent();

    void onVideoInterstitialAdReady();
}
