package com.youku.network;

/** A failed request as YoukuHttpListener hands it on. */
public class HttpErrorInfo extends ResultMessage {

	public HttpErrorInfo(int code, String message) {
		super(code, message);
	}
}
