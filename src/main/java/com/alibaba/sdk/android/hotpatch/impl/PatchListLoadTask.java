package com.alibaba.sdk.android.hotpatch.impl;

import java.io.File;
import java.util.List;

/**
 * SDK版本变化后，删除旧版本下载的补丁文件。
 */
class PatchListLoadTask implements Runnable {
	private final HotPatchManagerImpl manager;
	private final List<String> patchPaths;

	PatchListLoadTask(HotPatchManagerImpl manager, List<String> patchPaths) {
		this.manager = manager;
		this.patchPaths = patchPaths;
	}

	@Override
	public void run() {
		for (String path : patchPaths) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
	}
}
