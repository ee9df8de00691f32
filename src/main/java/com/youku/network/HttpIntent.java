package com.youku.network;

/**
 * One request: its address, method, whether the signed-in user's cookie goes with it, and the
 * form text of a POST.
 */
public class HttpIntent {

	public static final String GET = "GET";
	public static final String POST = "POST";

	private final String url;
	private final String method;
	private final boolean isSetCookie;
	private final String postData;
	private String requestTag;

	public HttpIntent(String url) {
		this(url, GET, false, null);
	}

	public HttpIntent(String url, boolean isSetCookie) {
		this(url, GET, isSetCookie, null);
	}

	public HttpIntent(String url, String method) {
		this(url, method, false, null);
	}

	public HttpIntent(String url, String method, boolean isSetCookie) {
		this(url, method, isSetCookie, null);
	}

	public HttpIntent(String url, String method, boolean isSetCookie, String postData) {
		this.url = url;
		this.method = method == null ? GET : method;
		this.isSetCookie = isSetCookie;
		this.postData = postData;
	}

	public String getUrl() {
		return url;
	}

	public String getMethod() {
		return method;
	}

	public boolean isSetCookie() {
		return isSetCookie;
	}

	public String getPostData() {
		return postData;
	}

	/** What the caller wants to know the request by, such as the text it checks. */
	public String getRequestTag() {
		return requestTag;
	}

	public void setRequestTag(String requestTag) {
		this.requestTag = requestTag;
	}
}
