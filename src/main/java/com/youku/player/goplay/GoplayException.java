package com.youku.player.goplay;

/** A play address that could not be had: the server's error code and message. */
public class GoplayException extends Exception {
	private int errorCode;
	private String errorInfo;

	public GoplayException() {
	}

	public GoplayException(int errorCode, String errorInfo) {
		super(errorInfo);
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}
}
