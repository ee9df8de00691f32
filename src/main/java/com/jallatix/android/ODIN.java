/*
 * Derives an identifier from the device's ANDROID_ID by hashing it with SHA-1 and returning the
 * digest as lowercase hex. Any failure yields null.
 */
package com.jallatix.android;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

class ODIN {
	private static final String TAG							= "ODIN";
	private final static String CHAR_SET					= "iso-8859-1";
	private final static String SHA1_ALGORITHM				= "SHA-1";
	
	private static String SHA1(String str){
		try
		{	
			@SuppressWarnings("unused")
			byte[] mByte = new byte[40]; 
			MessageDigest md = MessageDigest.getInstance(SHA1_ALGORITHM);			
			// Bytes are taken in ISO-8859-1, one byte per character, so str.length() matches the
			// byte count for characters that charset can encode.
			md.update(str.getBytes(CHAR_SET), 0, str.length());
			byte[] sha1Hash = md.digest();
			return convertToHex(sha1Hash);
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	private static String convertToHex(byte[] data) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			// Each byte emits its high nibble, then its low one, across two loop passes. For
			// example, 0x3C becomes "3c", and a 20-byte digest gives 40 characters.
			int halfbyte = (data[i] >>> 4) & 0x0F;
			int two_halfs = 0;
			do {
				if ((0 <= halfbyte) && (halfbyte <= 9))
					buf.append((char) ('0' + halfbyte));
				else
					buf.append((char) ('a' + (halfbyte - 10)));
				halfbyte = data[i] & 0x0F;
			} while(two_halfs++ < 1);
		}
		return buf.toString();
	}
	public static String getODIN1(Context context){
		try {
			String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

			return SHA1(androidId);
		} catch (Exception e) {
			try {
				// After any exception, the lookup is retried with the Settings.System constant. A
				// null ID makes SHA1 fail internally, so it returns null.
				String androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
				return SHA1(androidId);
			} catch (Exception e2) {
			}
			
		}
		return null;
	}
}
