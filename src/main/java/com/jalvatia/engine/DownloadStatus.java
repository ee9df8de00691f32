package com.jalvatia.engine;

public final class DownloadStatus {
    public static final int WAITING = 0;
    public static final int DOWNLOADING = 1;
    public static final int COMPLETE = 2;
    public static final int FAILED = 3;

    private DownloadStatus() {
    }
}
