/*
 * Sends HTTP GET requests and returns only the response status code, retrying up to a set number
 * of attempts. init replaces the defaults of 2000 ms connect timeout, 5000 ms socket timeout and 2
 * attempts. Each attempt builds a fresh client with getHttpClient and a request with getHttpGet;
 * the response body is never read.
 */
package com.zalmefen.tracking;

import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;

class NetworkDataProcessor {
	
	public static final String TAG = "NetworkDataProcessor";

	private int connTimeout = 2000;

	private int readTimeout = 5000;

	private int retryTimes = 2;


	public NetworkDataProcessor() {
	}
	
	
	/**
	 * Both timeouts are in milliseconds and are set through the Apache HttpClient parameter keys,
	 * along with the compatibility cookie policy.
	 */
	private HttpClient getHttpClient(int connTimeout, int soTimeout) {
		HttpClient mHttpClient = new DefaultHttpClient();
		mHttpClient.getParams().setParameter(
				"http.connection.timeout", connTimeout);
		HttpClientParams.setCookiePolicy(mHttpClient.getParams(),"compatibility");
		mHttpClient.getParams().setParameter(
				"http.socket.timeout", soTimeout);
		return mHttpClient;
	}
	
	/**
	 * The string is parsed as a URL and then rebuilt through the multi-argument URI constructor,
	 * which quotes characters such as spaces that the single-string URI parser would reject.
	 */
	private HttpGet getHttpGet(String url, Header... headers) throws MalformedURLException, URISyntaxException{
		URL tmp = new URL(url);
		URI uri = new URI(tmp.getProtocol(), tmp.getUserInfo(), tmp.getHost(),
				tmp.getPort(), tmp.getPath(), tmp.getQuery(), tmp.getRef());

		HttpGet request = new HttpGet(uri);
		request.setHeaders(headers);
		
		return request;
	}

	public void init(int connTimeout, int readTimeout, int retryTimes) {
		this.connTimeout = connTimeout;
		this.readTimeout = readTimeout;
		this.retryTimes = retryTimes;
	}
	
	/**
	 * Exceptions are logged and not rethrown, so status stays 0 if every attempt fails. The loop
	 * always runs once and stops on a 200 or when tmpRetry reaches 0. For example, with retryTimes
	 * 2, a 500 followed by a timeout makes two attempts and returns 500, because status is not
	 * reset between attempts.
	 */
	public int invoke(String url) throws ClientProtocolException, IOException {
		
		int status = 0;
		
		int tmpRetry = retryTimes;
		
		do{
			try {
				HttpClient httpclient = getHttpClient(connTimeout, readTimeout);
				HttpGet httpget = getHttpGet(url);
					
				HttpResponse response = null;
				response = httpclient.execute(httpget);
				
				status = response.getStatusLine().getStatusCode();
				
				Log.i(TAG, "-abc-->>>>" + url);
			} catch (Exception e) {
				Log.w(TAG, "-abc-->>>>" + e.getMessage() + "-->>>" + url);
			}
			tmpRetry--;
				
		}while(status != 200 && tmpRetry > 0);
		
		return status;
	}
}
