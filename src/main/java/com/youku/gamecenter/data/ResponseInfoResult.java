/*
 * Pairs a response body with an exception message; both are fixed once constructed.
 */
package com.youku.gamecenter.data;

public class ResponseInfoResult {
	private String responseString = null;
	private String exceptionString = null;
	/**
	 * This form sets both strings to "", so the getters return no null; the two-argument form
	 * stores whatever it is given, null included.
	 */
	public ResponseInfoResult() {
		responseString = "";
		exceptionString = "";
	}
	public ResponseInfoResult(String responseString, String exceptionString) {
		super();
		this.responseString = responseString;
		this.exceptionString = exceptionString;
	}
	public String getExceptionString() {
		return exceptionString;
	}
	public String getResponseString() {
		return responseString;
	}
}
