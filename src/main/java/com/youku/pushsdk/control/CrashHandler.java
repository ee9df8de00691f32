/*
 * Installs a single shared handler as the process-wide default for uncaught exceptions. init
 * records whichever handler was the default before it. Each uncaught exception is logged with its
 * thread name and message, then passed on to that earlier handler.
 */
package com.youku.pushsdk.control;

import com.youku.pushsdk.util.Logger;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashHandler.class.getSimpleName();

    private static CrashHandler ins = new CrashHandler();
    /**
     * The handler that was the default before init ran; when it is null, nothing is forwarded
     * after logging.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return ins;
    }

    private void handleException(Thread thread, Throwable ex) {
        Logger.e(TAG, "thread: " + thread.getName() + "; uncaught exception: "
                + ex.getMessage());
    }

    public void init() {
        // a second init must not record this handler as its own previous one
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // logs, then passes the exception on to the previous default handler
        handleException(thread, ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
