package com.jalvatia.v4.net;

/**
 * Hears the network change: its type and status (NetworkConstants).
 */
public interface ConnectivityListener {
    void onConnectivityChanged(int networkType, int status);
}
