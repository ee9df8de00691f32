/*
 * Stand-in for the Alibaba commerce SDK's action timer (com.alibaba.sdk.android.trace.ActionTraceLogger):
 * it measures the action's time and logs its outcome.
 */
package com.alibaba.sdk.android.trace;

import android.util.Log;

public class ActionTraceLogger {
    private final String module;
    private final String action;
    private long start;

    ActionTraceLogger(String module, String action) {
        this.module = module;
        this.action = action;
    }

    public ActionTraceLogger begin() {
        start = System.currentTimeMillis();
        return this;
    }

    public long getCaseTime() {
        return System.currentTimeMillis() - start;
    }

    public void success() {
        Log.d(module, action + " succeeded in " + getCaseTime() + " ms");
    }

    public void failed() {
        Log.d(module, action + " failed after " + getCaseTime() + " ms");
    }
}
