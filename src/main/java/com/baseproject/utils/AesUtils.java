package com.baseproject.utils;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with the key given as text: its UTF-8 bytes, zero-padded to the next
 * AES key length (16, 24 or 32) or cut to 32. A failure gives an empty array.
 */
public class AesUtils {

	public static byte[] encrypt(byte[] data, String key) {
		return crypt(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] decrypt(byte[] data, String key) {
		return crypt(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] crypt(int mode, byte[] data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			byte[] bytes = key.getBytes("UTF-8");
			int length = bytes.length <= 16 ? 16 : bytes.length <= 24 ? 24 : 32;
			cipher.init(mode, new SecretKeySpec(Arrays.copyOf(bytes, length), "AES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			Logger.e("AesUtils", "crypt", e);
			return new byte[0];
		}
	}
}
