/*
 * Callbacks that hand a listener the affected DownloadInfo on change or finish.
 */
package com.eltevel.service.download;

public interface OnChangeListener {
	void onChanged(DownloadInfo info);
	void onFinish(DownloadInfo info);
}
