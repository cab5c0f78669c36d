package com.cyvenor.fusion.common;

/**
 * Every method is native. Its library must be loaded before the first call, or
 * UnsatisfiedLinkError is thrown.
 */
public class Cryptography {

    public static native String O00oo000O0o0(String input);

    public static native String O00oo00O00o0(String input);

    public static native String O00oo00O0Oo0(String input);

    public static native String O00oo00OO0o0(String input);

    public static native String O00oo00o0Oo0(String input);

    public static native String O00oo00oOOo0(String input);

    public static native String O00oo0o0OOo0(String input);

    public static native String O00oo0oO0Oo0(String input);
}
