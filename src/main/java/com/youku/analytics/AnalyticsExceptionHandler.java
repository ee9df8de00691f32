/*
 * Installs itself as the process-wide default uncaught-exception handler. Each uncaught Throwable
 * goes to an optional IThrowableHandler along with the application context, then on to the handler
 * that was installed before, so the earlier crash handling still runs.
 */
package com.youku.analytics;

import android.content.Context;

import com.youku.analytics.common.IThrowableHandler;
import com.youku.analytics.common.Log;

public class AnalyticsExceptionHandler implements Thread.UncaughtExceptionHandler {
  private Context mContext;
  private Thread.UncaughtExceptionHandler mDefaultHandler;
  private IThrowableHandler mThrowableHandler;

  public void init(Context context) {
    // Stops a second init from storing this instance as mDefaultHandler, which would make
    // uncaughtException call itself.
    if (Thread.getDefaultUncaughtExceptionHandler() != this) {
      mContext = context.getApplicationContext();
      mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
      Thread.setDefaultUncaughtExceptionHandler(this);
    }
  }

  public void setThrowableHandler(IThrowableHandler throwableHandler) {
    mThrowableHandler = throwableHandler;
  }

  @Override
  public void uncaughtException(Thread thread, Throwable exception) {
    if (exception == null) {
      Log.e("Exception is null in handleException");
    } else if (mThrowableHandler != null) {
    	mThrowableHandler.handleThrowable(mContext, exception);
    }

    if (mDefaultHandler != null) {
      mDefaultHandler.uncaughtException(thread, exception);
    }
  }
}
