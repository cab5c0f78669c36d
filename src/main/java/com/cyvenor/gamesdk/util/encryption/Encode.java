package com.cyvenor.gamesdk.util.encryption;

import java.security.MessageDigest;

public class Encode {

    private Encode() {
    }

    /**
     * MD5 of the UTF-8 bytes as 32 hex digits, upper case when upperCase is set; "" on failure.
     */
    public static String Md5(String text, boolean upperCase) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format(upperCase ? "%02X" : "%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
