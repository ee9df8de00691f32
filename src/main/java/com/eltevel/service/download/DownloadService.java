package com.eltevel.service.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.eltevel.android.Youku;

/**
 * Keeps the cache running in the background. The action "create" (from a push) creates the task
 * of the extra "videoId"; any start goes on with the waiting tasks.
 */
public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DownloadManager manager = DownloadManager.getInstance();
		if (intent != null && "create".equals(intent.getAction())) {
			String videoId = intent.getStringExtra("videoId");
			if (!TextUtils.isEmpty(videoId)) {
				manager.startCache(videoId, null, null, Youku.FromType.Youku, manager.getVideoDownloadFormat(), null,
						null, null);
			}
		}
		manager.startNewTask();
		return START_STICKY;
	}
}
