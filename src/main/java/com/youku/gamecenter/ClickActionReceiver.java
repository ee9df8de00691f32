/*
 * Receives broadcasts that carry a serialized GameInfo under "slideinfo" or "gameinfo" and turns
 * the game's current status into one user action: pause, start or resume a download, install the
 * finished APK, or launch the installed app. onReceive stores the context in mContext, and every
 * helper reads that field, so it must be set before handleRequest runs. The start and update paths
 * first tidy up a download left from an older version, through cancelOlderApk or deleteOlderApk,
 * which also change the GameInfo so the tidy-up runs only once.
 */
package com.youku.gamecenter;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.data.GameInfoStatus;
import com.youku.gamecenter.download.DownloadManager;
import com.youku.gamecenter.services.URLContainer;

import java.io.File;

public class ClickActionReceiver extends BroadcastReceiver {
    private static final String PACKAGE_INSTALLER_PACKAGENAME = "com.android.packageinstaller";
    private static final String PACKAGE_INSTALLER_CLASSNAME = "com.android.packageinstaller.PackageInstallerActivity";
    /**
     * Replaced on every broadcast; the toast, DownloadManager and startActivity calls all use this
     * context.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        logs("onReceive ------------------start");

        handleRequest(context, intent);
        logs("onReceive ------------------end");
    }

    private void handleRequest(Context context, Intent intent) {
        // "slideinfo" is checked first, so an intent carrying both extras is handled only as a
        // slide click.
        if (intent.hasExtra("slideinfo")) {
            handleSlideInfoAction(intent);
        } else if (intent.hasExtra("gameinfo")) {
            handleGameInfoAction(intent);

        }
    }

    private void handleSlideInfoAction(Intent intent) {
        GameInfo slideInfo = (GameInfo) intent.getSerializableExtra("slideinfo");
        if (slideInfo != null) {
            // From a slide, a download already in progress only shows a toast and is not paused,
            // unlike the "gameinfo" path.
            if (slideInfo.status == GameInfoStatus.STATUS_DOWNLOAD_ING) {
                Toast.makeText(mContext, R.string.game_center_action_info_exist, Toast.LENGTH_SHORT).show();
            } else {
                handleGameInfoActionByStatus(slideInfo, intent);
            }
        }
    }

    private void handleGameInfoAction(Intent intent) {
        GameInfo gameInfo = (GameInfo) intent.getSerializableExtra("gameinfo");
        if (gameInfo != null) {
            handleGameInfoActionByStatus(gameInfo, intent);
        }
    }

    private void handleGameInfoActionByStatus(GameInfo info, Intent intent) {
        // Missing extras leave these defaults (null, 0, null); locationid 0 later means "no
        // locationid" in getStatisticText.
        String source = null;
        int locationid = 0;
        String statistics = null;

        if (intent.hasExtra("source")) {
            source = intent.getStringExtra("source");
        }
        if (intent.hasExtra("locationid")) {
            locationid = intent.getIntExtra("locationid", 0);
        }
        if (intent.hasExtra("statistics")) {
            statistics = intent.getStringExtra("statistics");
        }

        // Paused, stopped and new games all start a download, while an updatable game first drops
        // the old version's download.
        switch (info.status) {
            case STATUS_DOWNLOAD_ING:
                handleDownloadPause(info);
                break;
            case STATUS_DOWNLOAD_PAUSE:
                handleDownloadStart(info, source, locationid, statistics);
                break;
            case STATUS_DOWNLOAD_STOP:
                handleDownloadStart(info, source, locationid, statistics);
                break;
            case STATUS_DOWNLOAD_DONE:
                handleInstall(info);
                break;
            case STATUS_INSTALLED:
                handleLaunchApp(info);
                break;
            case STATUS_UPDATEABLE:
                handleDownloadUpdate(info, source, locationid, statistics);
                break;
            case STATUS_NEW:
                handleDownloadStart(info, source, locationid, statistics);
                break;
            default:
                Logger.d("GameCenter", "DownloadReceiver->onReceive Unknow status");
        }
    }

    private void handleDownloadPause(GameInfo info) {
        logs("handleDownloadPause "+ info.appname);
        DownloadManager.getInstance(mContext).pause(info.download_link);
    }

    /**
     * Before starting, a paused or stopped update may cancel the older-version download; when the
     * caller gave no statistics, the text is built from the location, game tags and type.
     */
    private void handleDownloadStart(GameInfo info, String source, int locationid, String statistics) {
        logs("handleDownloadStart "+ info.appname);

        DownloadManager download = DownloadManager.getInstance(mContext);
        cancelOlderApk(info,DownloadManager.getInstance(mContext));
        String statisticsText = statistics;
        if(TextUtils.isEmpty(statistics)){
            statisticsText =  getStatisticText(locationid,info.getGameTags(),info.type);
        }
        download.startDownload(info.packagename, info.appname, info.download_link, info.getLogo(), info.ver_code, source, info.id,statisticsText);
    }

    private void handleDownloadUpdate(GameInfo info, String source, int locationid, String statistics) {
        logs("handleDownloadUpdate "+ info.appname);
        deleteOlderApk(info,DownloadManager.getInstance(mContext));
        handleDownloadStart(info, source, locationid, statistics);
    }

    private void handleInstall(GameInfo info) {
        logs("handleInstall "+ info.appname);
        // A null local path makes getUriFromPath return null, which shows the install error
        // instead of sending an intent.
        Uri rawUri = getUriFromPath(info.local_apk_url);
        if (rawUri == null) {
            Toast.makeText(mContext, R.string.apk_install_error, Toast.LENGTH_SHORT).show();
        } else {
            Intent installApkIntent = new Intent();
            installApkIntent.setComponent(new ComponentName(PACKAGE_INSTALLER_PACKAGENAME, PACKAGE_INSTALLER_CLASSNAME));
            installApkIntent.setAction(Intent.ACTION_VIEW);
            // The receiver's context is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            installApkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installApkIntent.setData(rawUri);
            try {
                mContext.startActivity(installApkIntent);
            } catch (ActivityNotFoundException e) {
                // Fallback when the named installer activity is absent: clearing the component and
                // setting the APK MIME type lets the system choose any activity that handles it.
                installApkIntent.setComponent(null);
                installApkIntent.setDataAndType(rawUri, "application/vnd.android.package-archive");
                try {
                    mContext.startActivity(installApkIntent);
                } catch (ActivityNotFoundException e2) {
                    Toast.makeText(mContext, R.string.apk_install_error, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void handleLaunchApp(GameInfo info) {
        try {
            PackageManager pm = mContext.getPackageManager();
            // getLaunchIntentForPackage returns null when the package has no launcher activity;
            // addFlags then throws and the catch below shows the launch error toast.
            Intent intent = pm.getLaunchIntentForPackage(info.packagename);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            String text = mContext.getString(R.string.apk_launch_error, info.appname);
            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
        }
    }

    private Uri getUriFromPath(String localApkUrl) {
        Uri uri = null;
        try {
            // new File(null) throws NullPointerException, which is caught so the method returns
            // null.
            uri = Uri.fromFile(new File(localApkUrl));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return uri;
    }

    public void logs(String msg) {
        Logger.d("GameCenter", this.getClass().getSimpleName() + " -> " + msg);
    }
    
    /**
     * Builds a query-string fragment, each part led by "&". Example: locationid 12, gameid "rpg",
     * type "puzzle" gives "&locationid=12&gametag=rpg&gametypename=" followed by the encoded
     * "puzzle"; 0 and empty values are skipped, so all-empty input returns "".
     */
    private String getStatisticText(int locationid, String gameid, String type) {
        String statistics = "";
        if (locationid != 0) {
            statistics = statistics + ("&locationid=" + locationid);
        }
        if (!TextUtils.isEmpty(gameid)) {
            statistics = statistics + "&gametag=" + gameid;
        }
        if (!TextUtils.isEmpty(type)) {
            statistics = statistics + ("&gametypename=" + URLContainer.URLEncoder(type));
        }
        return statistics;
    }
    
    /** 如果刚开始更新游戏就取消，就取消相应的老版本下载，清除相应的老版本下载 */
    private void cancelOlderApk(GameInfo info,DownloadManager manager) {
        // Acts only when all three checks pass. Example: download_version_code 3, ver_code 5,
        // status paused, update link set: the old download is cancelled and download_version_code
        // becomes 5, so a second call returns at the first check.
        logs("cancelOlderApk "+ info.appname);
        /** 检测是处于我在更新的有效过程 */
        if(info.download_version_code >= info.ver_code){
            logs("cancelOlderApk return ,lastest version!");
            return;
        }
        /** 检测是处于我在更新的有效过程 */
        if(info.status != GameInfoStatus.STATUS_DOWNLOAD_PAUSE &&
               info.status != GameInfoStatus.STATUS_DOWNLOAD_STOP){
            logs("cancelOlderApk return , status not pause or stop!");
            return;
        }
        /** 检测是处于我在更新的有效过程 */
        if(TextUtils.isEmpty(info.download_link_for_update)){
            logs("cancelOlderApk  return , download_link_for_update empty!");
            return;
        }
        // After the cancel, the link is cleared and the version moved up, so later calls stop at
        // the first or third check.
        manager.cancelDownload(info.download_link_for_update);
        /** 防止重复调用 */
        info.download_link_for_update = null;
        info.download_version_code = info.ver_code;
        showCancelOlderApkTip();
        logs("cancelOlderApk done!");
    }
    /** 已经停止，取消更新游戏，删除相应的老版本 */
    private void deleteOlderApk(GameInfo info,DownloadManager manager) {
        // Needs only a non-empty update link; status and version are not checked here, unlike
        // cancelOlderApk.
        logs("deleteOlderApk "+ info.appname);
        /** 检测是处于我在更新的有效过程 */
        if(TextUtils.isEmpty(info.download_link_for_update)){
            logs("deleteOlderApk return,  download_link_for_update empty!");
            return;
        }
        // Clearing the link afterwards makes a repeated update request skip the delete.
        manager.deleteDownloaded(info.download_link_for_update);
        /** 防止重复调用 */
        info.download_link_for_update = null;
        info.download_version_code = info.ver_code;
        logs("deleteOlderApk done!");
    }
    
    private void showCancelOlderApkTip() {
        Resources res = mContext.getResources();
        // Shown only after cancelOlderApk cancels a download, as a long toast.
        CharSequence string = res.getText(R.string.re_download_new_version_tip);
        Toast.makeText(mContext, string, Toast.LENGTH_LONG).show();
    }
}
