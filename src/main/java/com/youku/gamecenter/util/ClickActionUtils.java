/*
 * Turns a tap on a game entry into a download, pause, resume, update, install or launch, chosen by
 * the entry's GameInfo status. Public entry points check for null, and some turn certain statuses
 * into a toast, before calling handleGameInfoActionByStatus, which dispatches to the private
 * handlers. Starting or updating goes through the shared DownloadManager instance. Before the new
 * download starts, cancelOlderApk or deleteOlderApk clear a stale older-version download recorded
 * in download_link_for_update. Those helpers write back into the GameInfo, setting
 * download_version_code to ver_code, so repeated calls do not repeat the cleanup.
 */
package com.youku.gamecenter.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.R;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.data.GameInfoStatus;
import com.youku.gamecenter.download.DownloadManager;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.widgets.GameCustomNotification;

import java.io.File;

/**
 * start download app public class
 * 
 */
public class ClickActionUtils {

    /**
     * Every member is static; the private constructor blocks instances.
     */
    private ClickActionUtils() {
    }

    /**
     * Cancels a partly downloaded older version so a fresh download of ver_code can start.
     * Example: download_version_code 5, ver_code 6 and status paused runs the cancel; with 6 and 6
     * it returns at once.
     */
    private static void cancelOlderApk(Context context, GameInfo gameInfo, DownloadManager downloadManager) {
        logs("cancelOlderApk " + gameInfo.appname);
        if (gameInfo.download_version_code >= gameInfo.ver_code) {
            logs("cancelOlderApk return ,lastest version!");
            return;
        }

        // Only a paused or stopped download is cancelled; an active or finished one is left alone.
        if (gameInfo.status != GameInfoStatus.STATUS_DOWNLOAD_PAUSE
                && gameInfo.status != GameInfoStatus.STATUS_DOWNLOAD_STOP) {
            logs("cancelOlderApk return , status not pause or stop!");
            return;
        }

        if (TextUtils.isEmpty(gameInfo.download_link_for_update)) {
            logs("cancelOlderApk  return , download_link_for_update empty!");
            return;
        }

        downloadManager.cancelDownload(gameInfo.download_link_for_update);
        // Clearing the link and raising download_version_code to ver_code makes any later call
        // return at the first check.
        gameInfo.download_link_for_update = null;
        gameInfo.download_version_code = gameInfo.ver_code;
        showCancelOlderApkTip(context);
        logs("cancelOlderApk done!");
    }

    /**
     * Unlike cancelOlderApk, this has no version or status check and runs whenever an update link
     * is recorded; it then marks the entry as current the same way.
     */
    private static void deleteOlderApk(GameInfo gameInfo, DownloadManager downloadManager) {
        logs("deleteOlderApk " + gameInfo.appname);
        if (TextUtils.isEmpty(gameInfo.download_link_for_update)) {
            logs("deleteOlderApk return,  download_link_for_update empty!");
            return;
        }
        logs("deleteOlderApk done!");
        // The lookup uses download_link, while the deletion uses download_link_for_update; a hit
        // chooses the delete variant that raises no callback.
        if (downloadManager.isExistSilentDoneList(gameInfo.download_link)) {
            downloadManager.deleteDownloadedWithoutCallback(gameInfo.download_link_for_update);
        } else {
            downloadManager.deleteDownloaded(gameInfo.download_link_for_update);
        }
        gameInfo.download_link_for_update = null;
        gameInfo.download_version_code = gameInfo.ver_code;
    }

    /**
     * Builds query fragments for download statistics. Example: location 3, tags "rpg", type "card"
     * gives "&locationid=3&gametag=rpg&gametypename=" plus the encoded type. A location of zero or
     * below is dropped, tags are not encoded, and all-empty input yields "".
     */
    private static String getStatisticText(int location_id, String tags, String type) {
        String result = "";
        if (location_id > 0) {
            result += "&locationid=" + location_id;
        }

        if (!TextUtils.isEmpty(tags)) {
            result += "&gametag=" + tags;
        }

        if (!TextUtils.isEmpty(type)) {
            result += "&gametypename=" + URLContainer.URLEncoder(type);
        }
        return result;
    }

    /**
     * handle GameInfo action in AdvDetail card.
     */
    public static void handleAdvDialogOKAction(Context context, GameInfo gameInfo, String statText,
            String[] paramKeys, String[] paramValues) {
        // A null gameInfo is ignored with no feedback. Installed, downloading and pending entries
        // get a toast instead of being launched or paused.
        if (gameInfo != null) {
            if (gameInfo.status == GameInfoStatus.STATUS_INSTALLED) {
                Toast.makeText(context, R.string.game_center_already_installed, Toast.LENGTH_SHORT).show();
            } else if (gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_ING) {
                Toast.makeText(context, R.string.game_center_action_info_exist, Toast.LENGTH_SHORT).show();
            } else if (gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_PENDING) {
                Toast.makeText(context, R.string.game_center_tip_download_start, Toast.LENGTH_SHORT).show();
            } else {
                // The caller's statText goes into the tag slot, and an empty statText with
                // location 0 is passed, so handleDownloadStart rebuilds statistics from tags and
                // type only.
                handleGameInfoActionByStatus(context, gameInfo, statText, 0, "", false, paramKeys, paramValues);
            }
        }
    }

    private static void handleDownloadPause(Context context, GameInfo gameInfo) {
        logs("handleDownloadPause " + gameInfo.appname);

        DownloadManager downloadManager = DownloadManager.getInstance(context);
        downloadManager.pause(gameInfo.download_link);
    }

    /**
     * Also resumes paused or stopped downloads. Any older-version leftover is cancelled before the
     * new download is requested.
     */
    private static void handleDownloadStart(Context context, GameInfo gameInfo, String tag, int location_id,
            String statText, boolean is_silent, String[] paramKeys, String[] paramValues) {
        logs("handleDownloadStart " + gameInfo.appname);
        DownloadManager downloadManager = DownloadManager.getInstance(context);
        DownloadManager dm = DownloadManager.getInstance(context);
        cancelOlderApk(context, gameInfo, dm);
        // A caller-supplied statText wins; it is rebuilt only when empty.
        if (TextUtils.isEmpty(statText)) {
            statText = getStatisticText(location_id, gameInfo.getGameTags(), gameInfo.type);
        }
        downloadManager.startDownload(gameInfo.packagename, gameInfo.appname, gameInfo.download_link,
                gameInfo.getLogo(), gameInfo.ver_code, tag, gameInfo.id, statText, is_silent, paramKeys, paramValues);
    }

    /**
     * Order matters: deleteOlderApk raises download_version_code to ver_code, so the
     * cancelOlderApk call inside handleDownloadStart returns at its version check. Updates are
     * never silent.
     */
    private static void handleDownloadUpdate(Context context, GameInfo gameInfo, String tag, int location_id,
            String statText, String[] paramKeys, String[] paramValues) {
        logs("handleDownloadUpdate " + gameInfo.appname);
        DownloadManager downloadManager = DownloadManager.getInstance(context);
        deleteOlderApk(gameInfo, downloadManager);
        GameCustomNotification.clearSingleUpgradeNotify(context, gameInfo.packagename);
        handleDownloadStart(context, gameInfo, tag, location_id, statText, false, paramKeys, paramValues);
    }

    /**
     * handle area click action
     */
    public static void handleGameAction(Context context, GameInfo gameInfo, String tag, int location_id,
            String statText, boolean is_silent) {
        // Null input is only logged; no toast is shown.
        if (gameInfo == null) {
            Logger.d("GameCenter", "WIRELESS-31820: gameInfo == null");
            return;
        }
        handleGameInfoActionByStatus(context, gameInfo, tag, location_id, statText, is_silent);
    }

    /**
     * Convenience overload with no extra download parameters.
     */
    private static void handleGameInfoActionByStatus(Context context, GameInfo gameInfo, String tag, int location_id,
            String statText, boolean is_silent) {
        handleGameInfoActionByStatus(context, gameInfo, tag, location_id, statText, is_silent, null, null);
    }

    private static void handleGameInfoActionByStatus(Context context, GameInfo gameInfo, String tag, int location_id,
            String statText, boolean is_silent, String[] paramKeys, String[] paramValues) {
        Logger.d("GameCenter", "WIRELESS-31820: gameInfo.status : " + gameInfo.status);
        // Downloading pauses, so the same tap toggles between pause and resume. Only a new entry
        // keeps the caller's is_silent; paused and stopped entries restart with is_silent false.
        // Statuses not listed, such as pending, are only logged.
        switch (gameInfo.status) {
        case STATUS_NEW:
            handleDownloadStart(context, gameInfo, tag, location_id, statText, is_silent, paramKeys, paramValues);
            break;
        case STATUS_DOWNLOAD_ING:
            handleDownloadPause(context, gameInfo);
            break;
        case STATUS_DOWNLOAD_PAUSE:
            handleDownloadStart(context, gameInfo, tag, location_id, statText, false, paramKeys, paramValues);
            break;
        case STATUS_INSTALLED:
            AppClickActionUtils.handleLaunchApp(context, gameInfo.packagename, gameInfo.appname);
            break;
        case STATUS_UPDATEABLE:
            handleDownloadUpdate(context, gameInfo, tag, location_id, statText, paramKeys, paramValues);
            break;
        case STATUS_DOWNLOAD_DONE:
            handleInstall(context, gameInfo);
            break;
        case STATUS_DOWNLOAD_STOP:
            handleDownloadStart(context, gameInfo, tag, location_id, statText, false, paramKeys, paramValues);
            break;
        default:
            Logger.d("GameCenter", "DownloadReceiver->onReceive Unknow status");
        }
    }

    /**
     * handle launch game click action
     */
    public static void handleGameLaunchAction(Context context, GameInfo gameInfo) {
        if (gameInfo == null) {
            Logger.d("GameCenter", "WIRELESS-31820: gameInfo == null 2");
            return;
        }
        AppClickActionUtils.handleLaunchApp(context, gameInfo.packagename, gameInfo.appname);
    }

    /**
     * The APK is looked up at FileUtils.getDownloadFile's path for download_link. A null or
     * missing file shows a hardcoded failure toast instead of opening the install page.
     */
    private static void handleInstall(Context context, GameInfo gameInfo) {
        logs("handleInstall " + gameInfo.appname);

        File apkFile = FileUtils.getDownloadFile(context, gameInfo.download_link);
        if (apkFile != null && apkFile.exists()) {
            AppInstallActionUtils.handleAppInstallPage(context, apkFile, gameInfo.packagename, gameInfo.id);
        } else {
            Toast.makeText(context, "安装失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * handle GameInfo slide action, different with detail card.
     */
    public static void handleSlideAction(Context context, GameInfo gameInfo, String tag, int location_id,
            String statText, boolean is_silent) {
        // Differs from handleGameAction in that an active download shows a toast instead of being
        // paused. A null gameInfo does nothing.
        if (gameInfo != null) {
            if (gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_ING) {
                Toast.makeText(context, R.string.game_center_action_info_exist, Toast.LENGTH_SHORT).show();
            } else {
                handleGameInfoActionByStatus(context, gameInfo, tag, location_id, statText, is_silent);
            }
        }
    }

    /**
     * Public so other classes can log under the same "GameCenter" tag.
     */
    public static void logs(String msg) {
        Logger.d("GameCenter", msg);
    }

    /**
     * Long toast, shown only after cancelOlderApk has cancelled a download.
     */
    private static void showCancelOlderApkTip(Context context) {
        Toast.makeText(context, context.getResources().getText(R.string.re_download_new_version_tip),
                Toast.LENGTH_LONG).show();
    }
}
