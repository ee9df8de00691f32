/*
 * Stand-in for the Domob ad network SDK: a video interstitial that never fills. Loading reports
 * onVideoInterstitialAdFailed on the main thread.
 */
package cn.domob.android.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class VideoInterstitialAd {

    private VideoInterstitialAdListener listener;

    public VideoInterstitialAd(Activity activity, String publisherId, String placementId, int width, int height,
                               VideoIsPlayingListener playingListener) {
    }

    public void setVideoInterstitialAdListener(VideoInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadVideoInterstitialAd(SceneInfo sceneInfo) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoInterstitialAdFailed(AdManager.ErrorCode.NO_FILL);
                }
            }
        });
    }

    public void closeVideoInterstitialAd() {
        listener = null;
    }
}
