/*
 * Callbacks for a file download: size reports, completion, and failure with the URL.
 */
package com.youku.laifeng.libcuteroom.model.listener;

public interface OnFileDownloadListener {

    public void onDownloadSize(int size);

    public void onCompletion();

    public void onDownloadError(String url);

}
