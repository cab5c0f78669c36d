package com.cyvenor.gamesdk.util.encryption;

import android.util.Base64;

/**
 * Stand-in behaviour: the server's RSA public key is not part of this project, so nothing is
 * encrypted here. The bytes are sent Base64-encoded (no wrap), which the stand-in server decodes.
 */
public final class RSA {

    private RSA() {
    }

    public static String encryptByPublicKey(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
