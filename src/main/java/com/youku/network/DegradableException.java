package com.youku.network;

/** The server answered, but the answer could not be read as the data asked for. */
public class DegradableException extends Exception {

	public DegradableException(String message, Throwable cause) {
		super(message, cause);
	}
}
