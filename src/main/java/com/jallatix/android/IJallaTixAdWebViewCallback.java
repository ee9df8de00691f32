/*
 * Callback that receives the WebView once its page has finished loading.
 */
package com.jallatix.android;

import android.webkit.WebView;

interface IJallaTixAdWebViewCallback {
	public void onWebViewLoadFinish(WebView webView);
}
