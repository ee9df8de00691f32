/*
 * Stand-in for the hot patch loader's result (com.taobao.hotpatch.patch.PatchResult).
 */
package com.taobao.hotpatch.patch;

public class PatchResult {
    public static final int FILE_NOT_FOUND = 1;

    private final boolean success;
    private final int code;
    private final String message;

    public PatchResult(boolean success, int code, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getErrocode() {
        return code;
    }

    public String getErrorInfo() {
        return message;
    }
}
