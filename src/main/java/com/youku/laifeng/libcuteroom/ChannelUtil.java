/*
 * Reads a channel name and a CPS string from the installed APK's own zip archive by finding the
 * first entry under META-INF/ whose name starts with a given prefix. The entry's bytes are read as
 * text and split on spaces: token 0 becomes the channel and token 1 the CPS, and the entry name
 * itself is used when that token is missing. The public getters cache a non-empty result in a
 * static field so that later calls skip the archive scan, and they return fixed defaults when
 * nothing is found. Helper methods also store and read these values in the default
 * SharedPreferences, tied to the app's version code.
 */
package com.youku.laifeng.libcuteroom;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.corncop.LaiFengContant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {

    private static final String CHANNEL_KEY = "cztchannel";
    private static final String CPS_KEY = "cztcps";
    private static final String CHANNEL_VERSION_KEY = "cztchannel_version";

    /**
     * Cached results of the APK scan. They are null before the first lookup and stay empty when
     * the scan finds nothing, so the next call scans again.
     */
    private static String mChannel;
    private static String mCPS;

    /**
     * Drains the stream in 1024-byte chunks and returns "" if any read fails, because str is
     * assigned only after the loop finishes.
     */
    private static String InputStreamTOString(InputStream in) {
        String str = "";
        try {
            ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                outSteam.write(buffer, 0, len);
            }
            // ISO-8859-1 maps every byte to exactly one char, so decoding can never fail and the
            // space bytes used for splitting survive unchanged.
            str = new String(outSteam.toByteArray(), "ISO-8859-1");
        } catch (Exception e) {
        }
        return str;
    }

    public static String getCPS(Context context) {
        // Returns the fixed string below whenever the APK lookup yields nothing.
        return getCPS(context, "3550325730_57%7C350%7C82678%7C0___");
    }

    /**
     * Uses the cached mCPS if it is non-empty, otherwise runs the APK scan with the CHANNEL_KEY
     * prefix and caches the result even when it is empty.
     */
    private static String getCPS(Context context, String defaultCPS) {
        String channel = defaultCPS;
        if (!TextUtils.isEmpty(mCPS)) {
            channel = mCPS;
        } else {
            mCPS = getCPSFromApk(context, CHANNEL_KEY);
            if (!TextUtils.isEmpty(mCPS)) {
                channel = mCPS;
            }
        }

        return channel;
    }

    /**
     * Returns "" unless both the current version code and the stored one are known and equal, so a
     * value saved by an older install is ignored after an upgrade.
     */
    private static String getCPSBySharedPreferences(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Reading from SharedPreferences
        int verCode = getVersionCode(context);

        if (verCode == -1) {
            return "";
        } else {
            int verCodeSPF = pref.getInt(CHANNEL_VERSION_KEY, -1);
            if (verCodeSPF == -1) {
                return "";
            } else {
                if (verCode != verCodeSPF) {
                    return "";
                }
                return pref.getString(CPS_KEY, "");
            }
        }
    }

    /**
     * Opens sourceDir, the path of the installed APK, as a zip and walks its entries in
     * enumeration order. A missing or unreadable archive is caught as IOException and leaves ret
     * as "".
     */
    private static String getCPSFromApk(Context context, String channelPrefix) {
        // 从apk包中获取
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        // 注意这里：默认放在meta-inf/里， 所以需要再拼接一下
        String key = "META-INF/" + channelPrefix;
        // Falls back to the matching entry name when no value could be read from it
        String ret = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // This is a prefix match, so a longer name such as META-INF/cztchannel_x also
                // matches; only the first match is used.
                if (entryName.startsWith(key)) {
                    ret = entryName;
                    String contentZipFile = InputStreamTOString(zipfile.getInputStream(entry));
                    if (!contentZipFile.equals("")) {
                        String[] arrays = contentZipFile.split(" ");
                        // For example, content "abc xyz" gives CPS "xyz". Content "abc" splits
                        // into one token, so ret keeps the entry name.
                        if (arrays.length > 1) {
                            ret = arrays[1];
                        }
                    }
                    // Stops at the first match, so any later matching entries are never read.
                    break;
                }
            }
        } catch (IOException e) {
            if (LaiFengContant.DEBUG)
                e.printStackTrace();
        } finally {
            // Closing in finally releases the archive whether the scan matched, ran out of entries
            // or threw.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    if (LaiFengContant.DEBUG)
                        e.printStackTrace();
                }
            }
        }

        return ret;
    }

    public static String getChannel(Context context) {
        return getChannel(context, "laifeng");
    }

    /**
     * Same caching scheme as getCPS, but it reads token 0 of the same kind of entry.
     */
    private static String getChannel(Context context, String defaultChannel) {
        String channel = defaultChannel;
        if (!TextUtils.isEmpty(mChannel)) {
            channel = mChannel;
        } else {
            mChannel = getChannelFromApk(context, CHANNEL_KEY);

            if (!TextUtils.isEmpty(mChannel)) {
                channel = mChannel;
            }
        }

        return channel;
    }

    private static String getChannelBySharedPreferences(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Reading from SharedPreferences
        int verCode = getVersionCode(context);

        if (verCode == -1) {
            return "";
        } else {
            // A missing CHANNEL_VERSION_KEY reads as -1, which means nothing was ever saved.
            int verCodeSPF = pref.getInt(CHANNEL_VERSION_KEY, -1);
            if (verCodeSPF == -1) {
                return "";
            } else {
                if (verCode != verCodeSPF) {
                    return "";
                }
                return pref.getString(CHANNEL_KEY, "");
            }
        }
    }

    private static String getChannelFromApk(Context context, String channelPrefix) {
        // 从apk包中获取
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        // 注意这里：默认放在meta-inf/里， 所以需要再拼接一下
        String key = "META-INF/" + channelPrefix;
        // Falls back to the matching entry name when no value could be read from it
        String ret = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(key)) {
                    ret = entryName;
                    String contentZipFile = InputStreamTOString(zipfile.getInputStream(entry));
                    if (!contentZipFile.equals("")) {
                        String[] arrays = contentZipFile.split(" ");
                        // For example, content "abc xyz" gives "abc", and "abc" alone also gives
                        // "abc". Content made only of spaces splits into zero tokens, so ret keeps
                        // the entry name.
                        if (arrays.length > 0) {
                            ret = arrays[0];
                        }
                    }
                    break;
                }
            }
        } catch (IOException e) {
            if (LaiFengContant.DEBUG)
                e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    if (LaiFengContant.DEBUG)
                        e.printStackTrace();
                }
            }
        }

        return ret;
    }

    /**
     * Returns -1 when the package info can't be found. Callers treat that value as "version
     * unknown".
     */
    private static int getVersionCode(Context context) {
        int verCode = -1;
        try {
            verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (NameNotFoundException e) {
            if (LaiFengContant.DEBUG)
                e.printStackTrace();
        }

        return verCode;
    }

    /**
     * Writes only CPS_KEY and no version code. getCPSBySharedPreferences therefore relies on the
     * version stored by saveChannelBySharedPreferences.
     */
    private static void saveCPSBySharedPreferences(Context context, String CPS) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        // Storing data into SharedPreferences
        Editor editor = pref.edit();
        editor.putString(CPS_KEY, CPS);

        // Save the changes in SharedPreferences
        editor.commit(); // commit changes
    }

    private static void saveChannelBySharedPreferences(Context context, String channel) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        // Storing data into SharedPreferences
        Editor editor = pref.edit();
        editor.putString(CHANNEL_KEY, channel);

        // Stores the version together with the channel so the readers can reject the value after
        // an app update.
        editor.putInt(CHANNEL_VERSION_KEY, getVersionCode(context));
        // Save the changes in SharedPreferences
        editor.commit(); // commit changes
    }

}
