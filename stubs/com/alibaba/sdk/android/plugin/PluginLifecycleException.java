/*
 * Stand-in for the Alibaba commerce SDK's plugin lifecycle error
 * (com.alibaba.sdk.android.plugin.PluginLifecycleException).
 */
package com.alibaba.sdk.android.plugin;

public class PluginLifecycleException extends Exception {
    public PluginLifecycleException(String message) {
        super(message);
    }
}
