package com.jalvatia.v4.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.jalvatia.engine.NetworkConstants;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners the network's type and status: once when they are added, then on every
 * change.
 */
public class ConnectivityMonitor extends BroadcastReceiver {

    private static ConnectivityMonitor instance;

    private final Context context;
    private final List<ConnectivityListener> listeners = new CopyOnWriteArrayList<ConnectivityListener>();

    private ConnectivityMonitor(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized ConnectivityMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectivityMonitor(context);
        }
        return instance;
    }

    /**
     * The listener hears the current state soon after, on the main thread, as from a broadcast.
     */
    public void addListener(final ConnectivityListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConnectivityChanged(getSource(), getStatus());
            }
        });
    }

    public void removeListener(ConnectivityListener listener) {
        listeners.remove(listener);
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * The type of the network in use: NetworkConstants.TYPE_WIFI, TYPE_MOBILE or TYPE_NONE.
     */
    public int getSource() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return NetworkConstants.TYPE_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkConstants.TYPE_WIFI : NetworkConstants.TYPE_MOBILE;
    }

    public int getStatus() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() ? NetworkConstants.STATUS_CONNECTED : NetworkConstants.STATUS_DISCONNECTED;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = getSource();
        int status = getStatus();
        for (ConnectivityListener listener : listeners) {
            listener.onConnectivityChanged(type, status);
        }
    }
}
