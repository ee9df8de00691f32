package com.alibaba.sdk.android.hotpatch.impl;

import java.io.File;
import java.util.List;

/**
 * 清理补丁目录：删除不在补丁列表里、且在启动前就已存在的文件（未完成或已废弃的下载）。
 */
class CachedPatchLoadTask implements Runnable {
	private final HotPatchManagerImpl manager;
	private final File root;
	private final List<String> patchNames;
	private final long startTime;

	CachedPatchLoadTask(HotPatchManagerImpl manager, File root, List<String> patchNames, long startTime) {
		this.manager = manager;
		this.root = root;
		this.patchNames = patchNames;
		this.startTime = startTime;
	}

	@Override
	public void run() {
		File[] files = root.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName();
			int dot = name.lastIndexOf('.');
			String baseName = dot == -1 ? name : name.substring(0, dot);
			if (!patchNames.contains(baseName) && file.lastModified() < startTime) {
				file.delete();
			}
		}
	}
}
