/*
 * Callback interface for download events: start, pending, progress updates with length and
 * velocity, cancel, delete, end and icon download.
 */
package com.youku.gamecenter.download;

public interface IDownloadUpdate {
	void onStart(DownloadInfo downloadInfo);
	
	void onCancel(String source);
	
	void onUpdate(String source, int state,int time,long current_length,int velocity,long speed);

	void onEnd(String message, int type);

	void onDownloadIcon(String message);
	
	void onPending(DownloadInfo downloadInfo);
	
	void onDelete(String source);
}
