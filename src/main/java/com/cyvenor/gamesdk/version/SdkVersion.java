/*
 * Reports the SDK version as a fixed string.
 */
package com.cyvenor.gamesdk.version;

/**
 * 版本信息
 */
public final class SdkVersion {

    public static String getVersion() {
        return "2.3.6";
    }
}
