package com.cyvenor.fusion;

/**
 * Version of this channel SDK layer, sent with the token request.
 */
public class VersionInfo {
    private static final String VERSION_NAME = "1.0.0";
    private static final int VERSION_CODE = 1;

    public static String getVersionName() {
        return VERSION_NAME;
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }
}
