package com.jalvatia.util;

import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * The SDK's hold on the app: its context (set by the download manager), its download folder and
 * the launching of installed apps.
 */
public class AppUtil {

    private static Context sContext;
    private static boolean sRestartChecked;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * True on the first call in this process: whatever the database says is running was left by an
     * earlier process.
     */
    public static synchronized boolean isProcessRestarted() {
        if (sRestartChecked) {
            return false;
        }
        sRestartChecked = true;
        return true;
    }

    /**
     * The folder downloads are saved in (made if missing): the app's external files, else its
     * internal files.
     */
    public static String getDownloadDir() {
        File base = sContext.getExternalFilesDir(null);
        if (base == null) {
            base = sContext.getFilesDir();
        }
        File dir = new File(base, "jalvatia_download");
        dir.mkdirs();
        return dir.getPath();
    }

    /**
     * Starts the installed app; false when it has no launcher entry.
     */
    public static boolean openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
