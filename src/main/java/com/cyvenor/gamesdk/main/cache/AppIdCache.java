/*
 * Persists the app id under one key in the "AppidCache" preferences file through a single instance
 * created when the class loads.
 */
package com.cyvenor.gamesdk.main.cache;

import android.content.SharedPreferences;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

public class AppIdCache extends BaseCache<String> {
    private static final String TAG = "b";
    private static AppIdCache instance = new AppIdCache();

    private SharedPreferences preferences;

    private AppIdCache() {
        preferences = ImgoGameApplicationWrapper.getSharedPreferences("AppidCache");
    }

    public static AppIdCache getInstance() {
        return instance;
    }

    /**
     * Retries the preferences lookup while the field is still null, so a null result in the
     * constructor is not permanent.
     */
    private void ensurePreferences() {
        if (preferences == null) {
            preferences = ImgoGameApplicationWrapper.getSharedPreferences("AppidCache");
        }
    }

    public void saveAppId(String appId) {
        ensurePreferences();
        commit(preferences.edit().putString("com.imgo.gamesdk.appid", appId));
    }

    public String getAppId() {
        ensurePreferences();
        // Returns "" rather than null when no app id has been saved.
        return preferences.getString("com.imgo.gamesdk.appid", "");
    }
}
