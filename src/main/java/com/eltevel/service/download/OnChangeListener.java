package com.eltevel.service.download;

/**
 * Per-task callbacks. Completion arrives through onFinish, separate from the ongoing updates in
 * onChanged. A listener may take both through onUpdateDownloadInfo instead.
 */
public interface OnChangeListener {
	default void onChanged(DownloadInfo info) {
		onUpdateDownloadInfo(info, info.getState());
	}

	default void onFinish(DownloadInfo info) {
		onUpdateDownloadInfo(info, info.getState());
	}

	default void onUpdateDownloadInfo(DownloadInfo info, int state) {
	}
}
