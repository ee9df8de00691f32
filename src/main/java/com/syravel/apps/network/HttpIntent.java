package com.syravel.apps.network;

/** A request of the recommendation module: the app's HttpIntent. */
public class HttpIntent extends com.youku.network.HttpIntent {

	public HttpIntent(String url) {
		super(url);
	}

	public HttpIntent(String url, String method) {
		super(url, method);
	}
}
