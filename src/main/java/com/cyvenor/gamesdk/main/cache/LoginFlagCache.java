/*
 * Keeps one boolean flag in its own SharedPreferences file. One launch sets it so that a later
 * launch knows a play-time report is still owed. Every call fetches the preferences again, and the
 * single instance is created eagerly.
 */
package com.cyvenor.gamesdk.main.cache;

import android.content.SharedPreferences;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

/**
 * Whether the next launch still has to report the play-time state as online.
 */
public class LoginFlagCache extends BaseCache<Boolean> {
    /**
     * Changing this key drops any pending flag stored under the old one.
     */
    private static final String KEY = "com.imgo.gamesdk.pendingReport";
    private static LoginFlagCache instance = new LoginFlagCache();

    public static LoginFlagCache getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return ImgoGameApplicationWrapper.getSharedPreferences("LoginFlagCache");
    }

    public void setPendingReport(boolean pending) {
        // Saved with apply through BaseCache.commit. The write finishes asynchronously, so a crash
        // right after may lose it.
        commit(preferences().edit().putBoolean(KEY, pending));
    }

    public boolean isPendingReport() {
        // Defaults to false, so a fresh install has no pending report.
        return preferences().getBoolean(KEY, false);
    }
}
