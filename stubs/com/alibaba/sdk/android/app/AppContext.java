/*
 * Stand-in for the Alibaba commerce SDK's plugin host context (com.alibaba.sdk.android.app.AppContext),
 * which the SDK hands to its plugins.
 */
package com.alibaba.sdk.android.app;

import android.content.Context;

import java.util.Map;

public interface AppContext {
    Context getAndroidContext();

    Object getService(Class<?> serviceClass);

    void registerService(Class<?>[] interfaces, Object service, Map<String, String> filter);
}
