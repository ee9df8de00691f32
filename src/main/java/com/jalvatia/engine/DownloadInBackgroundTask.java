package com.jalvatia.engine;

/**
 * A download the user asked for, taken off the caller's thread.
 */
class DownloadInBackgroundTask implements Runnable {

    private final DownloadManager2 manager;
    private final String downloadUrl;
    private final String adInfo;

    DownloadInBackgroundTask(DownloadManager2 manager, String downloadUrl, String adInfo) {
        this.manager = manager;
        this.downloadUrl = downloadUrl;
        this.adInfo = adInfo;
    }

    @Override
    public void run() {
        manager.download(downloadUrl, adInfo, false);
    }
}
