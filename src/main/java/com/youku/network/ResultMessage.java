package com.youku.network;

/** Why a request failed: the HTTP status (or -1 without an answer) and the reason. */
public class ResultMessage {

	private final int code;
	private final String message;

	public ResultMessage(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
