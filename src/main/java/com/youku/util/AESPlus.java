package com.youku.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the sign-in password for the platform API: AES (ECB, no padding, so the text is padded
 * by the caller to whole blocks) with the app's key, written as lowercase hex.
 */
public class AESPlus {

	private static final String KEY = "YOUR_AES_KEY_16B";

	public static String encrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
			byte[] bytes = cipher.doFinal(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			Logger.e("AESPlus", "encrypt", e);
			return "";
		}
	}
}
