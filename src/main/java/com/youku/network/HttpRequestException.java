package com.youku.network;

/** The request got no usable answer: no connection, or an HTTP error status. */
public class HttpRequestException extends Exception {

	private final int statusCode;

	public HttpRequestException(int statusCode, String message) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
