/*
 * Provides the library's WebView UI settings under the taobao webview package.
 */
package com.taobao.tae.sdk.webview;

import com.alibaba.sdk.android.webview.UiSettings;

/**
 * 扩展的WebView的UiSettings类
 */
public class TaeWebViewUiSettings extends UiSettings {

    public TaeWebViewUiSettings() {
        super();
    }
}
