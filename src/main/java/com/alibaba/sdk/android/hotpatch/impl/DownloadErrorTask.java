package com.alibaba.sdk.android.hotpatch.impl;

import android.util.Log;

/**
 * 补丁下载失败：记录错误，继续处理下一个补丁。
 */
class DownloadErrorTask implements Runnable {
	private final HotPatchManagerImpl manager;
	private final String group;
	private final String version;
	private final int code;
	private final String msg;

	DownloadErrorTask(HotPatchManagerImpl manager, String group, String version, int code, String msg) {
		this.manager = manager;
		this.group = group;
		this.version = version;
		this.code = code;
		this.msg = msg;
	}

	@Override
	public void run() {
		synchronized (manager) {
			Log.e("hotpatch", "Fail to download the patch " + group + " " + version + ", the error code is " + code
					+ ", the error message is " + msg);
			manager.advancePatchQueue();
		}
	}
}
