package com.youku.network;

/** What a request brought back: the HTTP status and the body. */
public class HttpResponse {

	public final int responseCode;
	private final String dataString;

	public HttpResponse(int responseCode, String dataString) {
		this.responseCode = responseCode;
		this.dataString = dataString;
	}

	public int getStatusCode() {
		return responseCode;
	}

	public String getDataString() {
		return dataString;
	}

	public String responseAsString() {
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
