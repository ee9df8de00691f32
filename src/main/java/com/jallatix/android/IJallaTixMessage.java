/*
 * A message supplies a runnable for its work and builds its HTTP request, which may throw I/O,
 * algorithm or key exceptions.
 */
package com.jallatix.android;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.client.methods.HttpRequestBase;

public interface IJallaTixMessage {
	public Runnable createMessageRunnable();
	public HttpRequestBase createHttpRequest() throws IOException, NoSuchAlgorithmException, InvalidKeyException;
}
