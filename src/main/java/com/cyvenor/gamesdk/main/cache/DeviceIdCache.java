/*
 * Keeps the device id in its own SharedPreferences file, reached fresh on each call through
 * ImgoGameApplicationWrapper. setDeviceId stores the value and getDeviceId reads it back. The
 * single instance is created eagerly when the class loads.
 */
package com.cyvenor.gamesdk.main.cache;

import android.content.SharedPreferences;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

/**
 * The device id handed over by the game centre; "UN_KNOW" until one is saved.
 */
public class DeviceIdCache extends BaseCache<String> {
    /**
     * Changing this key loses any id stored under the old one.
     */
    private static final String KEY = "com.imgo.gamesdk.deviceId";
    private static DeviceIdCache instance = new DeviceIdCache();

    public static DeviceIdCache getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return ImgoGameApplicationWrapper.getSharedPreferences("DeviceIdCache");
    }

    public void setDeviceId(String deviceId) {
        // Saved with apply through BaseCache.commit: the disk write is asynchronous, and later
        // in-process reads already see the value.
        commit(preferences().edit().putString(KEY, deviceId));
    }

    public String getDeviceId() {
        // Returns "UN_KNOW" until an id has been saved.
        return preferences().getString(KEY, "UN_KNOW");
    }
}
