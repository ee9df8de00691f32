package com.jalvatia.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvatia.v4.db.InstallRecordDao;

/**
 * Takes the manager's broadcasts: a download to start, and an app that got installed (reported as
 * 2301 to the ad it came from).
 */
class ActionReceiver extends BroadcastReceiver {

    private final DownloadManager2 manager;

    ActionReceiver(DownloadManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadActions.ACTION_DOWNLOAD_STATE.equals(intent.getAction())) {
            String url = intent.getStringExtra("url");
            if (url != null) {
                manager.download(url, intent.getStringExtra("adinfo"), intent.getBooleanExtra("quietly", false));
            }
        } else if (DownloadActions.ACTION_INSTALL_STATE.equals(intent.getAction())) {
            String packageName = intent.getStringExtra("packagename");
            InstallRecordDao dao = new InstallRecordDao();
            String adInfo = dao.findByPackage(packageName);
            if (adInfo != null) {
                dao.delete(packageName);
                manager.reportStatus("", adInfo, 2301);
            }
        }
    }
}
