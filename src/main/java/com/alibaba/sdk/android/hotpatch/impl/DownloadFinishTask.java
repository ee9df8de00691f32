package com.alibaba.sdk.android.hotpatch.impl;

import com.alibaba.sdk.android.hotpatch.PatchResultCodes;

/**
 * 补丁下载完成：记录本地路径并保存补丁信息；启用的补丁立即加载，加载成功后记为已安装；然后处理下一个补丁。
 */
class DownloadFinishTask implements Runnable {
	private final HotPatchManagerImpl manager;
	private final String version;
	private final String md5;
	private final String group;
	private final String path;

	DownloadFinishTask(HotPatchManagerImpl manager, String version, String md5, String group, String path) {
		this.manager = manager;
		this.version = version;
		this.md5 = md5;
		this.group = group;
		this.path = path;
	}

	@Override
	public void run() {
		synchronized (manager) {
			HotPatchInfo current = manager.currentPatch;
			// A finish for a patch that is no longer the one being processed is ignored.
			if (current == null || !group.equals(current.name) || !version.equals(current.version)) {
				return;
			}
			current.md5 = md5;
			current.apkLocalPath = path;
			manager.savePatchInfo(current);
			if (current.useSupport
					&& manager.loadPatchFile(group, path, version, md5) == PatchResultCodes.SUCCESS) {
				manager.installedPatches.put(group, current);
			}
			manager.advancePatchQueue();
		}
	}
}
