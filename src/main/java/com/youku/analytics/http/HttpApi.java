/*
 * Defines the HTTP client contract: GET, file POST and form POST calls that report back through an
 * HttpReulst callback. It also holds the shared timeout, buffer and retry constants that
 * HttpUnitil reads when building client parameters.
 */
package com.youku.analytics.http;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public interface HttpApi {

	/**
	 * The socket read timeout is 60 000 ms (one minute), and the connection timeout below is 10
	 * 000 ms.
	 */
	public static final int SO_TIMEOUT = 1000 * 60;

	public static final int CONNECTION_TIMEOUT = 1000 * 10;

	public static final int SOCKET_BUFFER_SIZE = 8192;

	public static final int RETRY_COUNT = 1;

	public void addHeaders(Map<String, String> params);

	public void doHttpGet(String url, HttpReulst httpResultImpl);

	public void doPostFile(String url, File file, HttpReulst httpResultImpl);

	public void doHttpPost(final Context context,String url,
			HttpReulst httpResultImpl, final ArrayList<BasicNameValuePair> values);

	public DefaultHttpClient getDefaultHttpClient();

	/**
	 * 请求结果回调接口
	 */
	public interface HttpReulst {

		public void requestOK(Context context,String result);

		public void requestFAIL(Context context,int code, String errorMessage);

	}

}
