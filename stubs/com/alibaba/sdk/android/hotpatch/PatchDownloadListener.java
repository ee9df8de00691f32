/*
 * Stand-in for the Alibaba commerce SDK's patch download listener
 * (com.alibaba.sdk.android.hotpatch.PatchDownloadListener): it hands the downloader's outcome for
 * one patch to the hot patch manager.
 */
package com.alibaba.sdk.android.hotpatch;

import com.alibaba.sdk.android.hotpatch.impl.HotPatchManagerImpl;
import com.taobao.update.DefaultDownloader;

public class PatchDownloadListener implements DefaultDownloader.Listener {
    private final String group;
    private final String version;
    private final String md5;

    public PatchDownloadListener(String group, String version, String md5) {
        this.group = group;
        this.version = version;
        this.md5 = md5;
    }

    public void onDownloadProgress(int progress) {
        HotPatchManagerImpl.INSTANCE.onDownloadProgress(group, version, progress);
    }

    public void onDownloadFinish(String url, String path) {
        HotPatchManagerImpl.INSTANCE.onDownloadFinsh(group, version, md5, path);
    }

    public void onDownloadError(String url, int code, String msg) {
        HotPatchManagerImpl.INSTANCE.onDownloadError(group, version, code, msg);
    }
}
