/*
 * Extends the Apache HttpClient contract with closing the client, adding request interceptors, and
 * removing interceptors by their class.
 */
package org.ixvatro.common.net;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.HttpClient;
import org.apache.http.client.protocol.RequestAddCookies;

public interface IXYDHttpClient extends HttpClient {

	void close();

	void addRequestInterceptor(HttpRequestInterceptor interceptor);

	void removeRequestInterceptorByClass(
			Class<RequestAddCookies> requestAddCookiesClass);

}
