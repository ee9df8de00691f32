/*
 * Static entry points for the host app to control the push service. Each setting is stored in
 * preferences through PushUtil, and when it changes, an intent built by CMD is sent to the service
 * with startService. startWork and setTestHost act only in the push service process or the app's
 * main process; the current process name is looked up once and cached in currentProcessName.
 * isFirstLaunch decides whether a test-host change is passed on to the service.
 */
package com.youku.pushsdk.control;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import com.youku.analytics.data.Device;
import com.youku.pushsdk.constants.BuildConfig;
import com.youku.pushsdk.constants.CMD;
import com.youku.pushsdk.util.Logger;
import com.youku.pushsdk.util.PushUtil;

public class PushManager {

    private static final String TAG = PushManager.class.getSimpleName();

    public static final String KEY_PUSH_SWITCH = "video_notifi";

    /**
     * The last value given to setTestHost; the next call compares against it to detect a change.
     */
    public static boolean isTestHost = false;
    /**
     * While true, setTestHost stores the preference but sends no server-change intent.
     */
    private static boolean isFirstLaunch = true;

    public static String currentProcessName = null;

    /**
     * Scans the running app processes for this pid. It returns null if none match; a null name
     * fails the process checks in startWork and setTestHost, and the lookup is retried on the next
     * call.
     */
    private static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();

        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {

            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static void startWork(Context context) {
        if (currentProcessName == null) {
            currentProcessName = getCurProcessName(context);
        }
        Logger.d(TAG, "pName : " + currentProcessName);
        // The process name must be either the push service process or the package name, which is
        // the default name of the app's main process.
        if (!"com.push.Youku_PushService".equals(currentProcessName)
                && !context.getPackageName().equals(currentProcessName)) {
            return;
        }
        PushUtil.scheduleCheckServiceRunningTask(context);
        Logger.d(TAG, "startWork()");
        context.startService(CMD.getIntentForStart(context));
    }

    public static void setTestHost(Context context, boolean value) {
        if (currentProcessName == null) {
            currentProcessName = getCurProcessName(context);
        }
        if (!"com.push.Youku_PushService".equals(currentProcessName)
                && !context.getPackageName().equals(currentProcessName)) {
            return;
        }
        Logger.d(TAG, "setTestHost()");
        PushUtil.setDebugPreference(context, value);
        // The service is told to switch MQTT servers only after the first launch and only when the
        // value differs; isTestHost is updated in every case.
        if (!isFirstLaunch) {
            if (value != isTestHost) {
                context.startService(CMD.getIntentForChangeMqttServer(context, value));
            }
        }
        isTestHost = value;
    }

    public static void setDebugMode(Context context, boolean value) {
        Logger.d(TAG, "setDebugMode(): " + value);
        boolean bLogSwitch = PushUtil.getLogPreference(context);
        // The in-memory log switch is set at once, but the stored preference and the service are
        // updated only when the value differs from the stored one.
        BuildConfig.LOG_SWITCH = value;

        if (bLogSwitch != value) {
            PushUtil.setLogPreference(context, value);
            context.startService(CMD.getIntentForChangeLogSwitch(context, value));
        }
    }

    public static void setRedirectUrlForUninstallYouku(Context context, String url) {
        PushUtil.setRedirectUrlForUninstallApp(context, url);
    }

    public static void redirectUrlForUninstallYouku(String url) {
        String guid = Device.guid;
    }

    public static void setPushSwitch(Context context, boolean value) {
        Logger.d(TAG, "value: " + value);
        boolean pushSwitch = getPushSwitch(context);
        if (pushSwitch != value) {
            PushUtil.setPreference(context, KEY_PUSH_SWITCH, value);
            context.startService(CMD.getIntentForChangeSwitch(context, value));
        }
    }

    /**
     * Defaults to true when the switch has never been stored.
     */
    public static boolean getPushSwitch(Context context) {
        boolean value = PushUtil.getPreference(context, KEY_PUSH_SWITCH,
                true);
        Logger.d(TAG, "get push swtich: " + value);
        return value;
    }

    /**
     * The token handed to callers is the stored MQTT topic.
     */
    public static String getToken(Context context) {
        return PushUtil.getMqttTopic(context);
    }

    public static void isFirstLaunch(boolean launch) {
        isFirstLaunch = launch;
    }

    public static void setPushServiceRecoverSwitch(Context context, boolean value) {
    }

    public static boolean getPushServiceRecoverSwitch(Context context) {
        return true;
    }

}
