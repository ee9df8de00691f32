/*
 * Stand-in for the Alibaba commerce SDK's hot patch init step
 * (com.alibaba.sdk.android.hotpatch.HotPatchInitHandler).
 */
package com.alibaba.sdk.android.hotpatch;

import com.alibaba.sdk.android.initialization.InitializationHandler;

public class HotPatchInitHandler implements InitializationHandler {
    private final boolean queryOnInit;

    public HotPatchInitHandler(boolean queryOnInit) {
        this.queryOnInit = queryOnInit;
    }
}
