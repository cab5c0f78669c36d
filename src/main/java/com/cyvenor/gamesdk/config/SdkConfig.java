package com.cyvenor.gamesdk.config;

import com.cyvenor.gamesdk.version.SdkVersion;

/**
 * SDK settings read by the screens. The version is the one SdkVersion reports.
 */
public final class SdkConfig {

    private SdkConfig() {
    }

    public static String getVersion() {
        return SdkVersion.getVersion();
    }
}
