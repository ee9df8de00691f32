/*
 * Stand-in for the hot patch loader (com.taobao.hotpatch.patch.PatchMain): method hooking does not
 * run here, so no patch is ever applied.
 */
package com.taobao.hotpatch.patch;

import android.content.Context;

import java.util.HashMap;

public class PatchMain {
    public static final int NOT_SUPPORTED = 2;

    public static PatchResult load(Context context, String path, HashMap<String, Object> params) {
        return new PatchResult(false, NOT_SUPPORTED, "patches can't be applied here");
    }
}
