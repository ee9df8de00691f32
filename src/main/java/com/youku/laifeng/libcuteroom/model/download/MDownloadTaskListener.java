/*
 * Internal per-URL lifecycle callbacks from MDownloadTask, implemented by MDownload to keep its
 * task map in step.
 */
package com.youku.laifeng.libcuteroom.model.download;

public interface MDownloadTaskListener {
    void onCompletion(String url);

    void onError(String url);

    void onPause(String url);

    void onProgress(String url, float progress);

    void onStart(String url);

    void onStop(String url);

    void onWait(String url);
}
