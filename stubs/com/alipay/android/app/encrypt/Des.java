/*
 * Stand-in for the pay SDK's DES helper (com.alipay.android.app.encrypt.Des): Base64 text
 * decrypted with DES under the first 8 bytes of the key; null when it can't be decrypted.
 */
package com.alipay.android.app.encrypt;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Des {

    public static String decrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            byte[] keyBytes = java.util.Arrays.copyOf(key.getBytes("UTF-8"), 8);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "DES"));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
