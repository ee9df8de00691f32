/*
 * Static helpers for version comparison, string and stream conversion, size, speed and time
 * formatting, theme colours, MD5 hex strings and key=value parsing. compareVersionName relies on
 * strArray2IntArray, and getFileNameFromUrl and the download path code rely on md5.
 * getExtractPrizeKey assembles a string from the five public arrays. The methods keep no state
 * apart from those arrays, and each array slot is public and mutable.
 */
package com.youku.gamecenter.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * common util public class
 * 
 */
public class CommonUtils {

    /**
     * Read once at class load; convertStreamToString appends it after every line.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * getExtractPrizeKey reads selected slots of these arrays; each must hold at least 13 entries,
     * since indexes up to 12 are read.
     */
    public static String[] array1 = new String[] { "X", "X", "X", "X", "X", "X", "X", "X", "X", "X", "X", "X", "X" };
    public static String[] array2 = new String[] { "X", "X", "X", "X", "X", "X", "X", "X", "X", "X", "X", "X", "X" };
    public static String[] array3 = new String[] { "X", "X", "X", "X", "X", "X", "X", "X", "X", "X", "X", "X", "X" };
    public static String[] array4 = new String[] { "X", "X", "X", "X", "X", "X", "X", "X", "X", "X", "X", "X", "X" };
    public static String[] array5 = new String[] { "X", "X", "X", "X", "X", "X", "X", "X", "X", "X", "X", "X", "X" };

    /**
     * Returns 1, 0 or -1 comparing dotted versions part by part as integers. Example: "1.10" vs
     * "1.9" gives 1, since 10 > 9. When the shared prefix matches, the longer one wins, so "1.2"
     * vs "1.2.0" gives -1. An empty string ranks below any non-empty one.
     */
    public static int compareVersionName(String localName, String serverName) {
        if (TextUtils.isEmpty(localName) && TextUtils.isEmpty(serverName)) {
            return 0;
        }
        if (TextUtils.isEmpty(localName)) {
            return -1;
        }
        if (TextUtils.isEmpty(serverName)) {
            return 1;
        }

        // Non-numeric parts become 0 through strArray2IntArray, so "1.a" equals "1.0".
        int[] localVersions = strArray2IntArray(localName.split("\\."));
        int[] serverVersions = strArray2IntArray(serverName.split("\\."));
        for (int i = 0; i < localVersions.length && i < serverVersions.length; i++) {
            if (localVersions[i] > serverVersions[i]) {
                return 1;
            }
            if (localVersions[i] < serverVersions[i]) {
                return -1;
            }
        }
        if (localVersions.length == serverVersions.length) {
            return 0;
        }

        if (localVersions.length > serverVersions.length) {
            return 1;
        }

        return -1;
    }

    /**
     * Reads with the platform default charset and always closes the stream. A read error is
     * swallowed, and the text read so far is returned. The result ends with a line separator even
     * if the input did not.
     */
    public static String convertStreamToString(InputStream is) {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append(LINE_SEPARATOR);
            }
        } catch (IOException e) {
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }

    /**
     * Returns the original string unless beginIndex < endIndex and endIndex is strictly less than
     * the length. So cutting "abcd" at (0,4) returns "abcd" unchanged, and a negative beginIndex
     * ends in the caught exception, which also returns the whole string. Null or empty input gives
     * "".
     */
    public static String cutSubString(String str, int beginIndex, int endIndex) {
        String retStr = "";

        if (TextUtils.isEmpty(str)) {
            return retStr;
        }
        retStr = str;
        if ((beginIndex < endIndex) && (str.length() > endIndex)) {
            try {
                retStr = str.substring(beginIndex, endIndex);
            } catch (StringIndexOutOfBoundsException e) {
            }
        }
        return retStr;
    }

    /**
     * Uses 1024-based units and the default locale. Below 1024 the value is truncated to whole
     * bytes; for example, 1536 gives "1.5KB/s".
     */
    public static String formatDownloadVelocity(float byteSize) {
        String ret = "";
        long K = 1024l;
        long M = K * 1024l;
        long G = M * 1024l;
        if (byteSize < K) {
            ret = String.format("%dB/s", (int) byteSize);
        } else if (byteSize < M) {
            ret = String.format("%.1fKB/s", (float) byteSize / K);
        } else if (byteSize < G) {
            ret = String.format("%.1fMB/s", (float) byteSize / M);
        } else {
            ret = String.format("%.1fGB/s", (float) byteSize / G);
        }
        return ret;
    }

    /**
     * Same thresholds as formatDownloadVelocity without the "/s" suffix: 1536 gives "1.5K",
     * 1048576 gives "1.0M".
     */
    public static String formatSize(float size) {
        String ret = "";
        long K = 1024l;
        long M = K * 1024l;
        long G = M * 1024l;
        if (size < K) {
            ret = String.format("%dB", (int) size);
        } else if (size < M) {
            ret = String.format("%.1fK", (float) size / K);
        } else if (size < G) {
            ret = String.format("%.1fM", (float) size / M);
        } else {
            ret = String.format("%.1fG", (float) size / G);
        }
        return ret;
    }

    public static String formatSize(long size) {
        return formatSize(size * 1.0f);
    }

    public static String formatTime(Date date) {
        if (date == null) {
            return "";
        }
        // A new formatter per call, because SimpleDateFormat is not thread-safe.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return simpledateformat.format(date);
    }

    /**
     * Formats seconds as minutes:seconds with no hour field. For 125.7: seconds truncate to 125,
     * "005" keeps its last two characters "05", minutes 2 become "02", giving "02:05". 3725 gives
     * "62:05". Negative input gives odd output, and any exception returns "".
     */
    public static String formatTimeForHistory(double duration) {
        try {
            // seconds part, 0 <= r <= 59
            String[] formatTimeArray = { ":", "" };
            long duration2 = (long) duration;
            formatTimeArray[1] = "00" + duration2 % 60;
            duration2 = duration2 / 60;
            formatTimeArray[0] = String.valueOf(duration2);
            if (formatTimeArray[0].length() == 1) {
                formatTimeArray[0] = "0" + formatTimeArray[0];
            }
            formatTimeArray[1] = formatTimeArray[1].substring(formatTimeArray[1].length() - 2,
                    formatTimeArray[1].length());
            return formatTimeArray[0] + ":" + formatTimeArray[1];

        } catch (Exception e) {
            Logger.e("ERROR formatTime() e=" + e.toString());
        }
        return "";
    }

    public static int getColorByResourse(Context context, int resId) {
        return context.getResources().getColor(resId);
    }

    /**
     * resId is an index into the GameCenterTheme styleable attribute array, not a colour resource
     * id. 0 is returned when the theme does not set it. The TypedArray must be recycled after use.
     */
    public static int getColorByTheme(Context context, int resId) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(R.styleable.GameCenterTheme);
        int color = typedArray.getColor(resId, 0);
        typedArray.recycle();
        return color;
    }

    public static String getCurrentTime() {

        return formatTime(new Date());
    }

    /**
     * Joins thirty slots, six from each array, in a fixed order; editing any array slot or index
     * changes the result.
     */
    public static String getExtractPrizeKey() {
        StringBuilder sb = new StringBuilder();
        sb.append(array1[0]).append(array1[3]).append(array1[5]).append(array1[6]).append(array1[8])
                .append(array1[12]).append(array2[1]).append(array2[2]).append(array2[4]).append(array2[5])
                .append(array2[7]).append(array2[9]).append(array3[3]).append(array3[5]).append(array3[7])
                .append(array3[9]).append(array3[11]).append(array3[12]).append(array4[2]).append(array4[4])
                .append(array4[5]).append(array4[7]).append(array4[9]).append(array4[11]).append(array5[0])
                .append(array5[2]).append(array5[4]).append(array5[7]).append(array5[10]).append(array5[12]);

        return sb.toString();
    }

    public static String getFileNameFromUrl(String url) {
        String name = null;
        int i = url.lastIndexOf("/");
        if (i > 0 && url.endsWith(".apk") && (i + 1) < url.length()) {
            name = url.substring(i + 1);
        } else {
            name = md5(url) + ".apk";
        }
        return name;
    }

    public static boolean isEmpty(String cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * True from API level 14 upward.
     */
    public static boolean isHighSdkVersion() {
        boolean isHighSdkVersion = Build.VERSION.SDK_INT >= 14 ? true : false;
        return isHighSdkVersion;
    }

    /**
     * Returns 32 uppercase hex characters of the MD5 of the platform-default-charset bytes. A null
     * input gives null.
     */
    public static String md5(String str) {

        if (null == str) {
            return null;
        }

        try {
            byte[] md5Bytes = str.getBytes();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(md5Bytes);
            byte[] sha = md5.digest();

            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < sha.length; i++) {
                buf.append(String.format("%02X", sha[i]));
            }

            return buf.toString();
        } catch (Exception e) {
            return str.replaceAll("[^[a-z][A-Z][0-9][.][_]]", "");
        }
    }

    /**
     * Lowercase counterpart of md5 that returns "" when MD5 is unavailable. A null str is not
     * checked and throws.
     */
    public static String md5LowerCase(String str) {
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
            result = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger.e("CommonUtils", "getMD5 error", e);
            return "";
        }
        return result;
    }

    /**
     * An entry that fails to parse stays 0 rather than aborting, so the array always matches the
     * input length.
     */
    public static int[] strArray2IntArray(String[] strArrays) {
        int[] ints = new int[strArrays.length];
        for (int i = 0; i < ints.length; i++) {
            try {
                ints[i] = Integer.parseInt(strArrays[i]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return ints;
    }

    /**
     * Splits into entries by regex, then keys at the first '=' and keeps the rest as the value, so
     * "a=1&b=x=y" with "&" gives a:"1", b:"x=y". An entry with no '=' throws inside the loop, so
     * it and all later entries are dropped.
     */
    public static JSONObject string2JSON(String object, String regex) {
        JSONObject jsonObject = new JSONObject();
        try {
            String[] strs = object.split(regex);
            for (int i = 0; i < strs.length; i++) {
                String[] tmps = strs[i].split("=");
                jsonObject.put(tmps[0], strs[i].substring(tmps[0].length() + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
