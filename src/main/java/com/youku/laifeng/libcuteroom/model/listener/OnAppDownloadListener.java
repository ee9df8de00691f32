/*
 * Callbacks for an app download: progress values, numbered events carrying download info, and
 * completion with that info.
 */
package com.youku.laifeng.libcuteroom.model.listener;

import com.youku.laifeng.libcuteroom.model.data.BeanDownloadInfo;

public interface OnAppDownloadListener {

    public void onProgress(int progress);

    public void onEvent(int eventId, BeanDownloadInfo info);

    public void onCompletion(BeanDownloadInfo info);

}
