package com.jallatix.android;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Tells its callback when an ad's page has loaded.
 */
class JallaTixAdWebClient extends WebViewClient {

	IJallaTixAdWebViewCallback callback;

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (callback != null) {
			callback.onWebViewLoadFinish(view);
		}
	}
}
