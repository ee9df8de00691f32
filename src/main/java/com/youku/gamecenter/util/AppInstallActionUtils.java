/*
 * Opens the system package installer for a downloaded APK and reports install start and end to
 * InstallStatisticHelper. A start report is sent only when the installer page was actually opened.
 * The end report is deduplicated through a shared-preferences file holding the last reported
 * package, a sent flag and a time. handleAppInstallDone skips a package reported under 5 s ago,
 * and records a package only after InstallStatisticHelper returns true.
 */
package com.youku.gamecenter.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.widget.Toast;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.R;
import com.youku.gamecenter.statistics.GameTrack;
import com.youku.gamecenter.statistics.InstallStatisticHelper;

import java.io.File;

public class AppInstallActionUtils {

    /**
     * The file keeps one record only, so saving a new package overwrites the previous one.
     */
    public static final String SF_FILE_NAME = "install_track";
    public static final String SF_KEY_PACKAGE = "install_packagename";
    public static final String SF_KEY_TRACKSEND = "install_track_send";
    public static final String SF_KEY_INSTALL_TIME = "install_time";

    private AppInstallActionUtils() {
    }

    /* Start : Method about download play statistic action */
    public static void handleAppInstallDone(Context mContext, String packageName) {
        // A false return from sendTrackInstallEnd leaves nothing saved, so the next install-done
        // call tries again.
        if (hasTackSend(mContext, packageName)) {
            Logger.d("Statistics", packageName + " track has send , return!!! " + System.currentTimeMillis());
            return;
        } else {
            Logger.d("Statistics", packageName + " send track " + System.currentTimeMillis());
            if (sendTrackInstallEnd(mContext, packageName)) {
                saveTrackSend(mContext, packageName);
            }
        }
    }

    public static boolean handleAppInstallPage(Context mContext, File apkFile,
            String packageName, String gameId) {
        boolean ret = false;
        // The start report depends on the installer page opening. A missing file sends nothing and
        // returns false.
        ret = launchAppInstallPage(mContext, apkFile);
        if (ret) {
            sendTrackInstallStart(mContext, packageName, gameId);
        }
        return ret;
    }

    public static boolean handleAppInstallPageInDownloadProcess(Context mContext, File apkFile, String packageName, String gameId,
            String uid, String ytidAndUsernameAndVip) {
        boolean ret = false;
        // Same as handleAppInstallPage, but the caller supplies the user parameters instead of
        // having them read from GameTrack.
        ret = launchAppInstallPage(mContext, apkFile);
        if (ret) {
            sendTrackInstallStartInDownloadProcess(mContext, packageName, gameId, uid, ytidAndUsernameAndVip);
        }
        return ret;
    }

    private static boolean hasTackSend(Context mContext, String packageName) {
        boolean ret = false;
        SharedPreferences sp = mContext.getSharedPreferences(SF_FILE_NAME,
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        String send_packagename = sp.getString(SF_KEY_PACKAGE, "unknow");
        boolean send_re = sp.getBoolean(SF_KEY_TRACKSEND, false);
        long send_time = sp.getLong(SF_KEY_INSTALL_TIME, 0);
        // Only the last saved package is compared, so a different package is always treated as not
        // sent.
        if (send_packagename.equals(packageName)) {
            // Example: a package saved at 10 000 ms and asked about at 13 000 ms is 3000 ms old,
            // so the stored flag, true, is returned and the report is skipped. Asked about at 16
            // 000 ms, it is 6000 ms old, over 5000, so it is reported again.
            boolean isSendOverTime = Math.abs(System.currentTimeMillis() - send_time) > 5000 ? true : false;
            if (isSendOverTime) {
                Logger.d("Statistics", " hasTrack  sendOverTime, will send");
            } else {
                ret = send_re;
            }
        }
        return ret;
    }

    private static boolean launchAppInstallPage(Context mContext, File apkFile) {
        boolean ret = false;
        if (apkFile != null && apkFile.exists()) {
            ret = true;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // ACTION_VIEW on a file Uri with the APK MIME type opens the system installer.
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, R.string.apk_install_error, Toast.LENGTH_SHORT).show();
            ret = false;
        }
        return ret;
    }

    private static void saveTrackSend(Context mContext, String packageName) {
        SharedPreferences sp = mContext.getSharedPreferences(SF_FILE_NAME,
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        Editor et = sp.edit();
        et.putString(SF_KEY_PACKAGE, packageName);
        et.putBoolean(SF_KEY_TRACKSEND, true);
        et.putLong(SF_KEY_INSTALL_TIME, System.currentTimeMillis());
        // commit writes synchronously, so the record is stored before a later hasTackSend reads
        // it.
        et.commit();
    }

    /** 发送安装完成消息 */
    private static boolean sendTrackInstallEnd(Context mContext, String packageName) {
        return InstallStatisticHelper.getInstance().sendAppInstallEnd(mContext, packageName);
    }

    /** 发送安装开始消息 */
    private static void sendTrackInstallStart(Context mContext, String packageName, String gameId) {
        InstallStatisticHelper.TrackMessage msg = new InstallStatisticHelper.TrackMessage();
        msg.key = packageName;
        msg.id = gameId;
        // uid and the combined user field come from GameTrack here. The download-process variant
        // below takes them as arguments instead.
        msg.uid = GameTrack.getUidPara();
        msg.ytidAndUsernameAndVip = GameTrack.getYTidAndUsernameAndVipPara();
        InstallStatisticHelper.getInstance().sendAppInstallStart(mContext, msg.key, msg);
    }

    private static void sendTrackInstallStartInDownloadProcess(Context context, String packageName, String id, String uid,
            String ytidAndUserinfoAndVip) {
        InstallStatisticHelper.TrackMessage trackMessage = new InstallStatisticHelper.TrackMessage();
        trackMessage.key = packageName;
        trackMessage.id = id;
        trackMessage.uid = uid;
        trackMessage.ytidAndUsernameAndVip = ytidAndUserinfoAndVip;
        // The package name is passed both as the key argument and inside the message.
        InstallStatisticHelper.getInstance().sendAppInstallStart(context, trackMessage.key,
                trackMessage);
    }
}
