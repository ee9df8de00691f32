/*
 * Stand-in for the Alibaba commerce SDK's web view helper
 * (com.alibaba.sdk.android.ui.support.WebViewActivitySupport). No one is signed in to the
 * commerce services, so there are no cookies and no settings to make, and it handles no url and
 * no activity result.
 */
package com.alibaba.sdk.android.ui.support;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.util.Collections;
import java.util.Map;

public class WebViewActivitySupport {
    private static final WebViewActivitySupport INSTANCE = new WebViewActivitySupport();

    public static WebViewActivitySupport getInstance() {
        return INSTANCE;
    }

    public Map<String, String[]> getCookies() {
        return Collections.emptyMap();
    }

    public void initSettings(WebView webView) {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
            OnActivityResultCallback callback) {
        return false;
    }

    public void onDestory() {
    }

    public void refreshLoginState(String loginUrl) {
    }

    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return false;
    }
}
