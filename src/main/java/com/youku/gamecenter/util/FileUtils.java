/*
 * Resolves where game APKs, icons and cached offline data live, and reads, writes, hashes and
 * expires those files. getDownloadDir maps the host package and a scene number to a folder on
 * external storage. getDownloadFile names an APK in that folder by the MD5 of its URL. Icons and
 * offline data go to app-private directories from Context.getDir. Most methods log or print I/O
 * failures and return null, "" or false instead of throwing; the getDownloadDir overloads are the
 * exception.
 */
package com.youku.gamecenter.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.download.DownloadInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Date;

public class FileUtils {
    private static final String TAG = FileUtils.class.getName();

    private static final String ADV_DOWNLOAD_FOLDER = "app";
    private static final String DOWNLOAD_FOLDER = "game_center";
    private static final String ICON_DIR = "game_icon";
    private static final String SILENT_DOWNLOAD_FOLDER = "org_share_data";

    /**
     * Returns true when a writable regular file is older than expiredTime milliseconds and delete
     * was called. Missing, read-only or directory paths return false.
     */
    public static boolean deleteExpiredFile(String filePath, long expiredTime) {
        Logger.d(TAG, "deleteExpiredFile:" + filePath + " expiredTime:" + expiredTime);
        boolean succeed = false;
        File file = new File(filePath);
        if (file.exists() && file.canWrite()) {
            if (file.isDirectory()) {
                return succeed;
            }
            long duration = new Date().getTime() - file.lastModified();
            if (duration > expiredTime) {
                file.delete();
                succeed = true;
            }
        }
        return succeed;
    }

    /**
     * Resolves inside the app-private "gamecenter" directory, which Context.getDir creates when it
     * is absent.
     */
    private static File getDirFile(Context context, String dirName) {
        File dir = context.getDir("gamecenter", Context.MODE_PRIVATE);
        File dirFile = new File(dir, dirName);
        return dirFile;
    }

    public static File getDownloadDir(Context context) throws IOException {
        return getDownloadDir(context, 0);
    }

    /**
     * The top folder depends on the package name and the sub folder on the scene. Example: package
     * com.youku.phone with scene 1 gives <external>/youku/app. Scenes 0, 3, 4 and 5 use
     * game_center, and scene 2 uses android/org_share_data whatever the package. Any other scene
     * leaves subDir empty, so the top folder itself is used.
     */
    public static File getDownloadDir(Context context, int fllowScene) throws IOException {
        File file = null;
        String subDir = "";
        String topDir;

        if (context.getPackageName().equals("com.youku.phone")) {
            topDir = "youku";
        } else if (context.getPackageName().equals("com.eltevel.android")) {
            topDir = "tudou";
        } else {
            topDir = "download";
        }
        String rootPath = Environment.getExternalStorageDirectory().getCanonicalPath();
        if (fllowScene == 0 || fllowScene == 5 || fllowScene == 3 || fllowScene == 4) {
            subDir = DOWNLOAD_FOLDER;
        } else if (fllowScene == 1) {
            subDir = ADV_DOWNLOAD_FOLDER;
        } else if (fllowScene == 2) {
            topDir = "android";
            subDir = SILENT_DOWNLOAD_FOLDER;
        }

        file = new File(rootPath + File.separator + topDir + File.separator + subDir);

        // A mkdirs failure is only logged; the File is returned either way, so callers may get a
        // missing directory.
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Logger.e(TAG, "----------------------mkdirs failed!!!");
            } else {
                Logger.e(TAG, "----------------------mkdirs success!!!");
            }
        }
        return file;
    }

    /**
     * Always uses the scene-0 folder, with a name of the uppercase MD5 of the URL plus ".apk". It
     * returns null when external storage cannot be resolved.
     */
    public static File getDownloadFile(Context context, String httpUrl) {
        File retFile = null;
        try {
            File folderFile = getDownloadDir(context.getApplicationContext());
            retFile = new File(folderFile, CommonUtils.md5(httpUrl) + ".apk");
            return retFile;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return retFile;
    }

    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The signum 1 keeps the digest positive, and %032x restores leading zeros that BigInteger
        // drops.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }

    /**
     * Removes '*' and then URL-encodes the whole URL, so it becomes a single flat file name in the
     * private icon directory. An empty url gives null.
     */
    public static String getIconFilePath(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File file = null;
        File dir = context.getDir(ICON_DIR, Context.MODE_PRIVATE);

        try {
            file = new File(dir, URLEncoder.encode(url.replace("*", ""), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (file != null) {
            return file.getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * Lists the scene-2 shared folder. The result is null on an I/O error or when the directory
     * cannot be listed.
     */
    public static String[] getPublicDownloadFiles(Context context) {
        String[] fileLists = null;
        try {
            File downloadDirFile = getDownloadDir(context, 2);
            fileLists = downloadDirFile.list();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileLists;
    }

    // DownloadInfo database data maybe exsist, but file maybe deleted.
    public static boolean isDownloadFileExsist(DownloadInfo downloadInfo) {
        // Returns true without looking at the file when storage is reported unmounted, so a
        // missing card is not taken as a deleted download.
        if (!SystemUtils.isMounted()) {
            return true;
        }
        String path = downloadInfo.mPath;
        // A download below 100 percent is still in its ".tmp" file, so that path is checked
        // instead.
        if (downloadInfo.mProgress != 100) {
            path = downloadInfo.mPath + ".tmp";
        }

        boolean isDownloadFileExsist = new File(path).exists();
        Logger.d(TAG, "isDownloadFileExsist:" + path + "  " + isDownloadFileExsist);
        return isDownloadFileExsist;
    }

    public static final String OFFLINE_DATA_SP_NAME = "offlineData";
    public static final String HOME_PAGE_OFFLINE_DATA_END_PAGE = "home_page_offline_data_end_page";

    /**
     * Reads the whole file from the private "gamecenter" directory using the default charset. A
     * missing file or any other error returns "", so callers cannot tell an empty file from a
     * failure.
     */
    public static String loadOfflineDataFile(Context context, String filename) {
        long startTime = System.currentTimeMillis();
        try {
            FileInputStream fis = new FileInputStream(getDirFile(context, filename));
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = fis.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.close();
            fis.close();
            Logger.d(OFFLINE_DATA_SP_NAME, "--->" + filename + " load time = " + (System.currentTimeMillis() - startTime));
            return output.toString();
        } catch (Exception e) {
            Logger.e(OFFLINE_DATA_SP_NAME, "--->load offlineData error!!!");
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Overwrites the file in the private "gamecenter" directory. Only IOException is caught, so a
     * null text throws.
     */
    public static void saveOfflineDataFile(final Context context, final String filename, final String text) {
        long startTime = System.currentTimeMillis();
        FileOutputStream stream;
        try {
            stream = new FileOutputStream(getDirFile(context, filename));
            stream.write(text.toString().getBytes());
            stream.close();
            Logger.d(OFFLINE_DATA_SP_NAME, "--->" + filename + " save time = " + (System.currentTimeMillis() - startTime));
        } catch (IOException e) {
            Logger.e(OFFLINE_DATA_SP_NAME, "--->save offlineData error!!!");
            e.printStackTrace();
        }
    }
}
