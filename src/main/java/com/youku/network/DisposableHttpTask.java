package com.youku.network;

import com.youku.util.Logger;
import com.youku.util.NetUtils;

/**
 * A one-off GET on its own thread, such as an exposure report; the answer is not used.
 */
public class DisposableHttpTask extends Thread {

	private final String url;

	public DisposableHttpTask(String url) {
		super("DisposableHttpTask");
		this.url = url;
	}

	@Override
	public void run() {
		String result = NetUtils.downloadUri(url, "GET", true);
		Logger.d("DisposableHttpTask", url + " -> " + (result != null));
	}
}
