/*
 * Stand-in for the Alibaba commerce SDK's trace manager (com.alibaba.sdk.android.trace.TraceLoggerManager).
 */
package com.alibaba.sdk.android.trace;

public class TraceLoggerManager {
    public static final TraceLoggerManager INSTANCE = new TraceLoggerManager();

    public ActionTraceLogger action(int level, String module, String action) {
        return new ActionTraceLogger(module, action);
    }
}
