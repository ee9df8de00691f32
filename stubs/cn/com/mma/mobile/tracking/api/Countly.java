/*
 * Stand-in for the MMA exposure-tracking SDK (Countly), which no registry serves. It keeps its
 * init state so callers set it up once, and sends no tracking.
 */
package cn.com.mma.mobile.tracking.api;

import android.content.Context;

public class Countly {

    public static boolean LOG;

    private static final Countly INSTANCE = new Countly();

    private String sdk;

    public static Countly sharedInstance() {
        return INSTANCE;
    }

    /** The configuration URL given to init; null before init. */
    public String getSdk() {
        return sdk;
    }

    public void init(Context context, String configUrl) {
        sdk = configUrl;
    }

    public void setTrackLocation(boolean track, Context context) {
    }

    public void onExpose(String url) {
    }
}
