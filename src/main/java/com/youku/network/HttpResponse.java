package com.youku.network;

/** What a request brought back: the HTTP status and the body. */
public class HttpResponse {

	private final int statusCode;
	private final String dataString;

	public HttpResponse(int statusCode, String dataString) {
		this.statusCode = statusCode;
		this.dataString = dataString;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getDataString() {
		return dataString;
	}

	/** The response as YoukuHttpListener hands it on. */
	public static class ResponseInfo {
		private final HttpResponse response;

		public ResponseInfo(HttpResponse response) {
			this.response = response;
		}

		public int getStatusCode() {
			return response.getStatusCode();
		}

		public String getResultString() {
			return response.getDataString();
		}
	}
}
