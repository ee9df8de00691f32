package com.youku.analytics.common;

import android.content.Context;

/** Told about an uncaught exception before the previous handler gets it. */
public interface IThrowableHandler {
	void handleThrowable(Context context, Throwable exception);
}
