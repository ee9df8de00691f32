/*
 * Handles a broadcast carrying a package name, a local APK path and a game id, and passes the APK
 * file to AppInstallActionUtils.handleAppInstallPage. It does nothing if SystemUtils.isMounted
 * returns false, if any of the three extras is empty, or if no file exists at the path.
 */
package com.youku.gamecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.util.AppInstallActionUtils;
import com.youku.gamecenter.util.SystemUtils;

import java.io.File;

public class GameInstallActionReceiverForTudou extends BroadcastReceiver {
    /**
     * Replaced with the context of each received broadcast.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        logs("GameInstallActionReceiverForTudou->onReceive  start ");
        mContext = context;
        // Returns before any extras are read.
        if (!SystemUtils.isMounted()) {
            return;
        }

        String packageName = intent.getStringExtra("packagename");
        String localApkUrl = intent.getStringExtra("local_apk_url");
        String gameId = intent.getStringExtra("game_id");

        logs("GameInstallActionReceiverForTudou->onReceive     packagename:" + packageName
                        + ", localApkUrl:" + localApkUrl + ", gameId:" + gameId);

        // All three extras are required; one empty or missing value ends handling.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(localApkUrl) || TextUtils.isEmpty(gameId)) {
            return;
        }

        File file = new File(localApkUrl);
        if (file != null && file.exists()) {
            AppInstallActionUtils.handleAppInstallPage(mContext, file, packageName, gameId);
        }
    }

    /**
     * Writes a debug message under the "Statistics" tag, prefixed with the class's simple name.
     */
    public void logs(String message) {
        Logger.d("Statistics", this.getClass().getSimpleName() + " -> " + message);
    }
}
