/*
 * Maps each connectivity-change broadcast to one of three status codes and passes it to the
 * listener given at construction, checking Wi-Fi before mobile.
 */
package com.youku.laifeng.libcuteroom.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetStatusReceiver extends BroadcastReceiver {

    /**
     * Same value as ConnectivityManager.CONNECTIVITY_ACTION, for registering this receiver.
     */
    public final static String netACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    // 网络连接状态
    public final static int NONE = -1;
    /**
     * Reported for any connected mobile network.
     */
    public final static int GPRS = 0;
    public final static int WIFI = 1;

    private OnNetworkStatusListener listener = null;

    public NetStatusReceiver(OnNetworkStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // 设备可能没有对应的网络类型，此时 getNetworkInfo 返回 null
        if (wifi != null && wifi.isConnected()) {
            // Checked first, so when both Wi-Fi and mobile report connected the listener gets
            // WIFI.
            listener.onNetworkListener(WIFI);
        } else if (mobile != null && mobile.isConnected()) {
            listener.onNetworkListener(GPRS);
        } else {
            // Also reached when neither network type exists on the device.
            listener.onNetworkListener(NONE);
        }
    }

    /**
     * Drops the listener reference held by this receiver.
     */
    public void release() {
        listener = null;
    }

    public interface OnNetworkStatusListener {
        void onNetworkListener(int status);
    }
}
