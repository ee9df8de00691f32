/*
 * Stand-in for the JalvaTia ad network SDK: an interstitial that never fills. Loading reports
 * onFailedToReceiveAd on the main thread; it is never ready, so it never shows.
 */
package com.jalvatia.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.jalvatia.exception.PBException;
import com.jalvatia.listener.AdListener;

public class InterstitialAd {

    private AdListener listener;

    public InterstitialAd(Activity activity) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setCloseMode(int mode) {
    }

    public void setDisplayTime(int seconds) {
    }

    public void setBackgroundColor(int color) {
    }

    public void donotReloadAfterClose() {
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailedToReceiveAd(new PBException("no ad"));
                }
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    public void show(ViewGroup container, Object options) throws PBException {
        throw new PBException("no ad to show");
    }

    public void dismiss() {
    }

    public void destroy() {
        listener = null;
    }
}
