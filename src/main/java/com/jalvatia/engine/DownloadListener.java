package com.jalvatia.engine;

/**
 * Hears how the app downloads go: status is a DownloadStatus, progress a percent.
 */
public interface DownloadListener {
    void onDownloadStateChanged(String packageName, int status, int progress);
}
