package com.youku.network;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

/** A successful answer as RequestHandlerAdapter hands it on. */
public class ResponseEntity {

	private final int statusCode;
	private final String dataString;

	public ResponseEntity(int statusCode, String dataString) {
		this.statusCode = statusCode;
		this.dataString = dataString;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getDataString() {
		return dataString;
	}

	/**
	 * The body read by Gson as the class; with inData, only its "data" member is read.
	 */
	public <T> T gsonData(Class<T> cls, boolean inData) {
		Gson gson = new Gson();
		if (inData) {
			return gson.fromJson(JsonParser.parseString(dataString).getAsJsonObject().get("data"), cls);
		}
		return gson.fromJson(dataString, cls);
	}
}
