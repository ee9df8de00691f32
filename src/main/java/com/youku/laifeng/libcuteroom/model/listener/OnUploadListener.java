/*
 * Reports an upload's outcome for a URL: completion, or an error message with the URL.
 */
package com.youku.laifeng.libcuteroom.model.listener;

public interface OnUploadListener {

    public void onUploadComplition(String url);

    public void onUploadError(String error, String url);

}
