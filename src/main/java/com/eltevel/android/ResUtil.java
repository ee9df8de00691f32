package com.eltevel.android;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ResUtil {

	/** The text as UTF-8 bytes; null gives an empty stream. */
	public static InputStream stringToInputStream(String text) {
		return new ByteArrayInputStream(text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
	}
}
