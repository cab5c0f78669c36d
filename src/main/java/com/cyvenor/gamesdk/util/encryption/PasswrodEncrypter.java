package com.cyvenor.gamesdk.util.encryption;

import java.nio.charset.Charset;

/**
 * Encrypts a password for the server with its public key (see RSA for what is sent while that key
 * is absent).
 */
public final class PasswrodEncrypter {

    private PasswrodEncrypter() {
    }

    public static String encryptPassword(String password) {
        return RSA.encryptByPublicKey(password.getBytes(Charset.forName("UTF-8")));
    }
}
