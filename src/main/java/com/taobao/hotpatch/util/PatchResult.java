/*
 * Deprecated subclass that keeps this package name and hands success, code and message to the
 * PatchResult constructor in the patch package.
 */
package com.taobao.hotpatch.util;

@Deprecated
public class PatchResult extends com.taobao.hotpatch.patch.PatchResult{

    public PatchResult(boolean success, int code, String message) {
        super(success, code, message);
    }

    public PatchResult(boolean success, int code, String message, Throwable throwable) {
        super(success, code, message);     
    }
}
