package com.jalvatia.engine;

/**
 * Loads the stored downloads and the pre-download list off the main thread.
 */
class DbQueryTask implements Runnable {

    private final DownloadManager2 manager;

    DbQueryTask(DownloadManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.queryPendingRequestsFromDb();
        manager.loadPredownloadList();
        manager.dbThread = null;
    }
}
