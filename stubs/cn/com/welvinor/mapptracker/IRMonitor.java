/*
 * Stand-in for a third-party app-usage monitor SDK, which no registry serves. It records nothing.
 */
package cn.com.welvinor.mapptracker;

import android.content.Context;

public class IRMonitor {

    private static IRMonitor instance;

    public static synchronized IRMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new IRMonitor();
        }
        return instance;
    }

    public void Init(String appKey, String channel, boolean debug) {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
