/*
 * Stand-in for the Domob ad network SDK: a pre-roll ad that never fills. Loading reports
 * onPreRollAdFailed on the main thread.
 */
package cn.domob.android.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PreRollAd {

    private PreRollAdListener listener;

    public PreRollAd(Activity activity, String publisherId, String placementId, int width, int height,
                     VideoIsPlayingListener playingListener) {
    }

    public void setProRollAdListener(PreRollAdListener listener) {
        this.listener = listener;
    }

    public void setCountdownTotalSeconds(int seconds) {
    }

    public void loadPreRollAd(SceneInfo sceneInfo) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPreRollAdFailed(AdManager.ErrorCode.NO_FILL);
                }
            }
        });
    }

    public void closePreRollAd() {
        listener = null;
    }
}
