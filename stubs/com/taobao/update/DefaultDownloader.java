/*
 * Stand-in for the update downloader (com.taobao.update.DefaultDownloader): it downloads nothing
 * and reports to its listener that no download service is available.
 */
package com.taobao.update;

import android.content.Context;

public class DefaultDownloader {
    public static final int ERROR_NOT_AVAILABLE = -1;

    public interface Listener {
        void onDownloadProgress(int progress);

        void onDownloadFinish(String url, String path);

        void onDownloadError(String url, int code, String msg);
    }

    private Listener listener;

    public DefaultDownloader(Context context) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void download(String url, String dir, int size) {
        if (listener != null) {
            listener.onDownloadError(url, ERROR_NOT_AVAILABLE, "no download service");
        }
    }
}
