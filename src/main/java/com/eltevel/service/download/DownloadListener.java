package com.eltevel.service.download;

/** Told about one task that startCache created: its state changes and its bytes. */
public interface DownloadListener {
	void onDownloadStateChanged(DownloadInfo downloadInfo);

	<K> void onDownloadProgress(K k, long loaded, long total);
}
