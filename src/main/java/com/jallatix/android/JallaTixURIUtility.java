/*
 * Static helpers that reverse a hex-encoded repeating-key XOR, apply the same XOR, and parse URI
 * query strings into an ordered list of values or a key-value map.
 */
package com.jallatix.android;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public abstract class JallaTixURIUtility {
	
	/**
	 * 返回解密后的字符串，如果解密出错则为空字符串
	 */
	public static String decrypt(String source){
		// Each two hex characters form one byte, which is XORed with the key byte at position j
		// modulo the key length. The result is decoded as UTF-8. Odd-length or non-hex input
		// throws, and the method returns "".
		if(source == null || source.equals("")){
			return "";
		}
		
		try {
			String key = "";
			byte[] keyBytes = key.getBytes("UTF-8");
			
			byte[] cryptedBytes = new byte[source.length()/2];
			
			for(int i = 0, j = 0; i < source.length(); i += 2, ++j){
				int byteSrc = Integer.parseInt(source.substring(i,i+2), 16);
				byte xoredByte = (byte)((keyBytes[j % keyBytes.length]) ^  (byteSrc));
				cryptedBytes[i/2] = (byte)xoredByte;
			}
			return new String(cryptedBytes,"UTF-8");
			
		} catch (UnsupportedEncodingException e) {
		} catch(Exception e){
		}
		return "";
	}
	
	/**
	 * Each UTF-8 byte of the source is XORed with the repeating key, passed through String.format
	 * and appended. Any exception, including a null source, returns whatever has been built so
	 * far.
	 */
	public static String encrypt(String source){
		int index = 0;
		StringBuilder defaultBuilder = new StringBuilder();
		try {
			String key = "";
			byte[] sourceBytes = source.getBytes("UTF-8");
			byte[] keyBytes = key.getBytes("UTF-8");
			for(int i = 0; i < sourceBytes.length; ++i){
				int sourceIndex = i;
				int keyIndex = i % keyBytes.length;
				index = (sourceBytes[sourceIndex] & 0xff) ^ (keyBytes[keyIndex] & 0xff);
				defaultBuilder.append(String.format("", index));
			}
		} catch (UnsupportedEncodingException e) {
		} catch(Exception e){
		}
		return defaultBuilder.toString();
	}
	
	/**
	 * Keeps only the values, in order, decoded as UTF-8. Tokens without "=" or starting with it
	 * are skipped, so "a=1&=2&b" yields ["1"].
	 */
	public static List<String> parserTrackURL(String uriQuery) throws UnsupportedEncodingException{
		List<String> values = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(uriQuery,"&");
		while(st.hasMoreTokens()){
			String token = st.nextToken();
			int pos = token.indexOf("=");
			if(pos > 0){
				String value = token.substring(pos+1,token.length());
				values.add(URLDecoder.decode(value, "UTF-8"));
			}
		}
		return values;
	}
	
	/**
	 * Scans character by character. "=" closes a key, and "&" stores the text collected so far
	 * under the current key. Later duplicates overwrite earlier ones, and "a=b=c" ends with key
	 * "b".
	 */
	public static HashMap<String, String> parserURIQuery(String uriQuery){
		HashMap<String, String> defaultMap = new HashMap<String, String>();
		StringBuilder sr = new StringBuilder();
		String key = null;
		for(int i = 0; i < uriQuery.length(); ++i){
			char cur = uriQuery.charAt(i);
			switch(cur){
			case '&':
				defaultMap.put(key, URLDecoder.decode(sr.toString()));
				key = null;
				sr.delete(0, sr.length());
				break;
			case '=':
				key = sr.toString();
				sr.delete(0, sr.length());
				break;
			default:
				sr.append(cur);
				break;
			}
		}
		
		// The final pair is stored only when its value is non-empty, so a trailing "x=" adds
		// nothing while "x=&y=1" stores x as "".
		if(sr.length() != 0 && key != null){
			defaultMap.put(key, URLDecoder.decode(sr.toString()));
		}
		return defaultMap;
	}
}
