/*
 * Computes MD5 digests of a string or byte array and returns them as 32 lowercase hex characters.
 */
package com.youku.laifeng.libcuteroom.utils;

import com.corncop.LaiFengContant;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityMD5 {
    public static String ToMD5(String str) {
        try {
            MessageDigest md5sum = MessageDigest.getInstance("MD5");
            md5sum.reset();
            // getBytes uses the platform default charset, so the same text can hash differently
            // where that charset differs.
            md5sum.update((str).getBytes());
            byte[] result = md5sum.digest();
            return toHexString(result);
        } catch (NoSuchAlgorithmException e) {
        	if(LaiFengContant.DEBUG){
        		e.printStackTrace();
        	}
            // A missing MD5 provider is rethrown unchecked, so callers need no checked-exception
            // handling.
            throw new RuntimeException(e);
        }
    }
    
    public static String ToMD5(byte[] bytes){
        try {
            MessageDigest md5sum = MessageDigest.getInstance("MD5");
            md5sum.reset();
            md5sum.update(bytes);
            byte[] result = md5sum.digest();
            return toHexString(result);
        } catch (NoSuchAlgorithmException e) {
        	if(LaiFengContant.DEBUG){
        		e.printStackTrace();
        	}
            throw new RuntimeException(e);
        }
    }
    
    
    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; ++i) {
            int bi = b[i];
            // Java bytes are signed; adding 256 maps -1 to 255, so each value lies in 0 to 255.
            if (bi < 0) {
                bi += 256;
            }
            // Pads one-digit values to two: 10 becomes 0a, while 255 gives ff.
            if (Integer.valueOf(bi) < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(bi));
        }
        return sb.toString();
    }
}
