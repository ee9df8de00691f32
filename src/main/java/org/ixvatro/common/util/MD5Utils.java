package org.ixvatro.common.util;

import java.security.MessageDigest;
import java.util.Locale;

public class MD5Utils {

    public static String getMD5(String text) {
        String retText = null;
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            // Get the MD5 hash object
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Update the text to parse
            md.update(text.getBytes());
            // Get the original hash byte array
            byte[] byteArray = md.digest();
            // Two hex characters per byte of the 16-byte digest
            char charArray[] = new char[32];
            int index = 0;
            for (int i = 0; i < 16; i++) {
                byte tmpByte = byteArray[i];

                // Take the upper 4-bit value
                charArray[index++] = hexDigits[(tmpByte >>> 4) & 0xF];
                // Take the lower 4-bit value
                charArray[index++] = hexDigits[tmpByte & 0xF];
            }
            retText = new String(charArray);
            // The result is 32 uppercase hex characters. The fixed locale keeps the case mapping
            // independent of the device locale.
            retText = retText.toUpperCase(Locale.ENGLISH);
        } catch (Exception e) {
            // fall through and return null
        }

        return retText;
    }

}
