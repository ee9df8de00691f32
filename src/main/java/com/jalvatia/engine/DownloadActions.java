package com.jalvatia.engine;

/**
 * Broadcasts the download manager takes: a download to start (extras url, adinfo, quietly) and an
 * app that got installed (extra packagename).
 */
public final class DownloadActions {
    public static final String ACTION_DOWNLOAD_STATE = "com.jalvatia.action.download_state";
    public static final String ACTION_INSTALL_STATE = "com.jalvatia.action.install_state";

    private DownloadActions() {
    }
}
