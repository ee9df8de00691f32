/*
 * Stand-in for the Alibaba commerce SDK's configuration holder (com.alibaba.sdk.android.ConfigManager).
 */
package com.alibaba.sdk.android;

public class ConfigManager {
    public static final Version TAE_SDK_VERSION = new Version(1, 0, 0);
}
