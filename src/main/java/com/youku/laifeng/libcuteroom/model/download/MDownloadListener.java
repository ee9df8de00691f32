/*
 * Caller callbacks for one MDownloadTask, run on the main thread. Progress is a 0 to 1 fraction,
 * and onError receives the DownloadEvent code.
 */
package com.youku.laifeng.libcuteroom.model.download;

import com.youku.laifeng.libcuteroom.model.data.BeanDownloadInfo;

public interface MDownloadListener {
	void onError(String url,int err);
	void onCompletion(BeanDownloadInfo mDownloadInfo);
	void onStop(String url);
	void onStart(String url);
    void onProgress(String url,float progress);
    
}
