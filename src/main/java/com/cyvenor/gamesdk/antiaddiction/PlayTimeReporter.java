/*
 * Sends one play-time event per call through ReportClient: 1 for online or 0 for offline, the
 * current time in whole seconds, the cached pi and the anti-addiction session id. Nothing is sent
 * when the cached real-name flag is 0.
 */
package com.cyvenor.gamesdk.antiaddiction;

import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.net.api.ReportClient;

/**
 * Reports online and offline play time events when real-name checks are enabled.
 */
public final class PlayTimeReporter {

    public static void reportOnline() {
        long nowTime = System.currentTimeMillis();
        // Integer division truncates, so 12999 ms becomes 12.
        long nowTimeSeconds = nowTime / 1000;
        String pi = UserInfoCache.getInstance().getPi();
        // This is null after AntiAddictionManager.release and empty when init received no
        // addiction data.
        String sessionId = AntiAddictionManager.getInstance().getSessionId();

        if (UserInfoCache.getInstance().getEnableRealName() == 0) {
            return;
        }

        ReportClient.getInstance().report(1, 0, nowTimeSeconds, pi, sessionId);
    }

    public static void reportOffline() {
        long nowTime = System.currentTimeMillis();
        long nowTimeSeconds = nowTime / 1000;

        String pi = UserInfoCache.getInstance().getPi();
        String sessionId = AntiAddictionManager.getInstance().getSessionId();

        if (UserInfoCache.getInstance().getEnableRealName() == 0) {
            return;
        }

        ReportClient.getInstance().report(0, 0, nowTimeSeconds, pi, sessionId);
    }

}
