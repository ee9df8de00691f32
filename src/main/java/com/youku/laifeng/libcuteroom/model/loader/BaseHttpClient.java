package com.youku.laifeng.libcuteroom.model.loader;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The module's two shared HTTP clients: one for the API and one for the play requests. Each pools
 * its connections, so that the loaders' threads can use it at once.
 */
@SuppressWarnings("deprecation")
public class BaseHttpClient {

	private static BaseHttpClient instance;

	private final DefaultHttpClient mHttpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
	private final DefaultHttpClient mPlayClient = new DefaultHttpClient(new PoolingClientConnectionManager());

	public static synchronized BaseHttpClient getHttpObject() {
		if (instance == null) {
			instance = new BaseHttpClient();
		}
		return instance;
	}

	public DefaultHttpClient getHttpClient() {
		return mHttpClient;
	}

	public DefaultHttpClient getPlayClient() {
		return mPlayClient;
	}

	/** Sets the connect and read timeout of both clients, in milliseconds. */
	public void setTimeout(int timeout) {
		for (DefaultHttpClient client : new DefaultHttpClient[] { mHttpClient, mPlayClient }) {
			HttpParams params = client.getParams();
			HttpConnectionParams.setConnectionTimeout(params, timeout);
			HttpConnectionParams.setSoTimeout(params, timeout);
		}
	}
}
