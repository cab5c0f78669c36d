package com.cyvenor.fusion.common;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The obfuscated methods are native: their library must be loaded before the first call, or
 * UnsatisfiedLinkError is thrown. encrypt and decrypt are the payload encoding shared with the
 * channel server: Base64 (no line breaks) of the UTF-8 text.
 */
public class Cryptography {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encrypt(String input) {
        return Base64.encodeToString(input.getBytes(UTF_8), Base64.NO_WRAP);
    }

    public static String decrypt(String input) {
        return new String(Base64.decode(input, Base64.NO_WRAP), UTF_8);
    }

    public static native String O00oo000O0o0(String input);

    public static native String O00oo00O00o0(String input);

    public static native String O00oo00O0Oo0(String input);

    public static native String O00oo00OO0o0(String input);

    public static native String O00oo00o0Oo0(String input);

    public static native String O00oo00oOOo0(String input);

    public static native String O00oo0o0OOo0(String input);

    public static native String O00oo0oO0Oo0(String input);
}
