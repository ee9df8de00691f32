/*
 * Small string helpers that read a stream into text, check an email shape, test for emptiness,
 * take a suffix and turn full-width characters into their ASCII forms.
 */
package org.ixvatro.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class StringUtils {
	private static final Pattern emailer = Pattern
			.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

	/**
	 * Reads to the end of the stream, decoding the whole content with the platform default charset, and
	 * closes the stream on success.
	 */
	public static String fromStream(InputStream stream) throws IOException {
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		byte[] data = new byte[4096];
		for (int count; (count = stream.read(data)) != -1;) {
			result.write(data, 0, count);
		}
		stream.close();
		return result.toString();
	}

	public static boolean isEmail(String email) {
		if (email == null || email.trim().length() == 0)
			return false;
		// matches() must cover the whole string, so text before or after an address makes it fail.
		return emailer.matcher(email).matches();
	}

	public static boolean isEmpty(String value) {
		// Null gives false here; only a non-null string of length zero counts as empty.
		return value != null && value.length() == 0;
	}

	public static String n2last(String value, int n) {
		if (value == null) {
			return value;
		}
		// A string no longer than n comes back whole; otherwise n must be positive, e.g.
		// ("abcdef", 2) gives "ef" and ("abcdef", 0) gives null.
		if (value.length() <= n) {
			return value;
		}
		if (n > 0) {
			return value.substring(value.length() - n);
		} else {
			return null;
		}
	}

	public static String toDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
}
