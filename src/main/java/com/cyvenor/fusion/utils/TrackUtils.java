/*
 * Provides a decryption pass-through and stack-trace logging.
 */
package com.cyvenor.fusion.utils;

import android.util.Log;

import com.cyvenor.fusion.common.Cryptography;

public class TrackUtils {

    private static final String TAG = "c";

    public static String decrypt(String cipherText) {
        return Cryptography.decrypt(cipherText);
    }
    /**
     * Throws and catches its own exception so printStackTrace shows where track was called from,
     * then logs a warning; nothing escapes to the caller.
     */
    public static void track(String info) {
        try {
            throw new Exception("track " + info);
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, "# >>> [F] track " + info);
        }
    }
}
