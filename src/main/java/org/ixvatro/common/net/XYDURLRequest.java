package org.ixvatro.common.net;

/**
 * A GET request: the URL and the user agent to send it with.
 */
public class XYDURLRequest {

	public final String url;

	public final String userAgent;

	public XYDURLRequest(String url, String userAgent) {
		this.url = url;
		this.userAgent = userAgent;
	}
}
