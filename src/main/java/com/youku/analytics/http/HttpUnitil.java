/*
 * Static helpers for Apache HttpClient requests. getHttpParams builds a parameter set from the
 * HttpApi constants. The other methods copy a header map onto an HttpPost or an HttpURLConnection,
 * or attach form fields as a UTF-8 URL-encoded body.
 */
package com.youku.analytics.http;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpVersion;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpUnitil {

	/**
	 * DefaultHttpClient 的Params 目前写死使用UTF-8编码
	 */
	public static HttpParams getHttpParams() {
		// A new BasicHttpParams is built on every call, so callers never share one another's
		// settings.
		HttpParams mHttpParams = new BasicHttpParams();

		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(mHttpParams,
				HttpApi.CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(mHttpParams, HttpApi.SO_TIMEOUT);

		// 设置 socket 缓冲区大小
		HttpConnectionParams.setSocketBufferSize(mHttpParams,
				HttpApi.SOCKET_BUFFER_SIZE);

		// 设置重定向
		HttpClientParams.setRedirecting(mHttpParams, true);

		// Forces HTTP/1.1 and a UTF-8 content charset for every client built from these params.
		HttpProtocolParams.setVersion(mHttpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(mHttpParams, "UTF-8");

		return mHttpParams;
	}

	public static void setHttpHeaders(HttpPost request,
			Map<String, String> headers) {
		if (headers != null) {
			// setHeader replaces any header with the same name that was already on the request. A
			// null map adds nothing.
			for (String key : headers.keySet()) {
				request.setHeader(key, headers.get(key));
			}
		}
	}

	public static void setHttpConnectionHeaders(HttpURLConnection request,
			Map<String, String> headers) {
		if (headers != null) {
			for (String key : headers.keySet()) {
				request.setRequestProperty(key, headers.get(key));
			}
		}
	}

	public static void setNameValuePairs(HttpPost request,
			ArrayList<BasicNameValuePair> data)
			throws UnsupportedEncodingException {
		// data must not be null. An empty list leaves the request with no entity instead of an
		// empty form body.
		if (!data.isEmpty()) {
			UrlEncodedFormEntity params = new UrlEncodedFormEntity(data,"utf-8");
			request.setEntity(params);
		}
	}
}
