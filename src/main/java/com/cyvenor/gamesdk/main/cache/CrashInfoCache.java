package com.cyvenor.gamesdk.main.cache;

import com.cyvenor.gamesdk.crashhandler.CrashInfo;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

/**
 * Crash records, one entry per crash: its key maps to the reason.
 */
public class CrashInfoCache extends BaseCache<CrashInfo> {
    private static CrashInfoCache instance = new CrashInfoCache();

    public static CrashInfoCache getInstance() {
        return instance;
    }

    public void save(CrashInfo info) {
        if (info == null) {
            return;
        }
        // Written at once: the process is about to die.
        ImgoGameApplicationWrapper.getSharedPreferences("CrashInfoCache").edit()
                .putString(info.key, info.reason).commit();
    }
}
