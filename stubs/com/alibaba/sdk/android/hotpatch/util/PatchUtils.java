/*
 * Stand-in for the Alibaba commerce SDK's hot patch helpers
 * (com.alibaba.sdk.android.hotpatch.util.PatchUtils). Method hooking (dexposed) does not run here,
 * so no device is supported, no native part loads and the periodic patch query is skipped; the
 * patch file's MD5 is checked for real.
 */
package com.alibaba.sdk.android.hotpatch.util;

import android.content.Context;

import com.alibaba.sdk.android.hotpatch.PatchResultCodes;
import com.alibaba.sdk.android.security.SecurityGuardService;
import com.taobao.hotpatch.patch.PatchResult;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PatchUtils {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static boolean isDeviceSupported(Context context) {
        return false;
    }

    public static boolean shouldSkipAlarm(Context context) {
        return true;
    }

    public static PatchResult loadSoFiles(Context context) {
        return new PatchResult(false, PatchResultCodes.DEVICE_NOT_SUPPORTED, "method hooking is not available");
    }

    public static int verifyPatch(String path, String md5, SecurityGuardService securityGuardService) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(path);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    digest.update(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            String actual = String.format("%032x", new BigInteger(1, digest.digest()));
            return actual.equalsIgnoreCase(md5) ? PatchResultCodes.SUCCESS : PatchResultCodes.MD5_MISMATCH;
        } catch (Exception e) {
            return PatchResultCodes.MD5_MISMATCH;
        }
    }
}
