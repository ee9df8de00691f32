/*
 * Stand-in for the Alibaba commerce SDK's web page settings (com.alibaba.sdk.android.webview.UiSettings).
 */
package com.alibaba.sdk.android.webview;

public class UiSettings {
    public UiSettings() {
    }
}
