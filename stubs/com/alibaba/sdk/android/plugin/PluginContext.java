/*
 * Stand-in for the Alibaba commerce SDK's per-plugin context (com.alibaba.sdk.android.plugin.PluginContext).
 */
package com.alibaba.sdk.android.plugin;

public interface PluginContext {
}
