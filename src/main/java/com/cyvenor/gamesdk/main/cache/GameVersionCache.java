/*
 * Persists the game version under one key in the "GameVersionCache" preferences file through a
 * single instance created when the class loads, and looks up the preferences again whenever the
 * field is null.
 */
package com.cyvenor.gamesdk.main.cache;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

public class GameVersionCache extends BaseCache<String> {

    private static GameVersionCache instance = new GameVersionCache();

    private SharedPreferences preferences;

    private GameVersionCache() {
        preferences = ImgoGameApplicationWrapper.getSharedPreferences("GameVersionCache");
    }

    public static GameVersionCache getInstance() {
        return instance;
    }

    private void ensurePreferences() {
        if (preferences == null) {
            preferences = ImgoGameApplicationWrapper.getSharedPreferences("GameVersionCache");
        }
    }

    public void saveGameVersion(String gameVersion) {
        ensurePreferences();
        // A null or empty version is replaced by the version name from ImgoGameApplicationWrapper
        // before saving, so a caller that passes nothing still stores a version.
        if (TextUtils.isEmpty(gameVersion)) {
            gameVersion = ImgoGameApplicationWrapper.getVersionName();
        }
        commit(preferences.edit().putString("com.imgo.gamesdk.gameVersion", gameVersion));
    }

    public String getGameVersion() {
        ensurePreferences();
        // Returns "" when nothing was saved, which can happen only if saveGameVersion was never
        // called.
        return preferences.getString("com.imgo.gamesdk.gameVersion", "");
    }

}
