/*
 * Stand-in for the Alibaba commerce SDK's hot patch result codes
 * (com.alibaba.sdk.android.hotpatch.PatchResultCodes).
 */
package com.alibaba.sdk.android.hotpatch;

public class PatchResultCodes {
    public static final int SUCCESS = 0;
    public static final int MD5_MISMATCH = 11;
    public static final int SIGN_INVALID = 12;
    public static final int LOAD_EXCEPTION = 13;
    public static final int DEVICE_NOT_SUPPORTED = 14;
}
