package com.youku.player.service;

import com.youku.config.ServerSetting;

import java.net.HttpURLConnection;
import java.net.URL;

/** Sends one request in the background and forgets the answer. */
public class DisposableHttpTask extends Thread {
	private final String mUrl;
	private String mMethod = "GET";

	public DisposableHttpTask(String url) {
		super("disposable-http");
		mUrl = url;
	}

	public void setRequestMethod(String method) {
		mMethod = method;
	}

	@Override
	public void run() {
		if (mUrl == null) return;
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(ServerSetting.url(mUrl)).openConnection();
			c.setRequestMethod(mMethod);
			c.setConnectTimeout(10000);
			c.getResponseCode();
			c.disconnect();
		} catch (Exception e) {
		}
	}
}
