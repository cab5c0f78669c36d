/*
 * Stores the last login account in its own "LastLoginAccountCache" preferences file. That file is
 * separate from UserInfoCache's file, even though both use the same key name, so clearing one
 * leaves the other untouched.
 */
package com.cyvenor.gamesdk.main.cache;

import android.content.SharedPreferences;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

public class LoginAccountCache extends BaseCache<String> {

    private static LoginAccountCache instance = new LoginAccountCache();

    private SharedPreferences preferences;

    private LoginAccountCache() {
        preferences = ImgoGameApplicationWrapper
                .getSharedPreferences("LastLoginAccountCache");
    }

    public static LoginAccountCache getInstance() {
        return instance;
    }

    private void ensurePreferences() {
        if (preferences == null) {
            preferences = ImgoGameApplicationWrapper
                    .getSharedPreferences("LastLoginAccountCache");
        }
    }

    public void saveLoginAccount(String loginAccount) {
        // Any exception from getting the preferences or committing is printed and swallowed, so a
        // failed save keeps the old value without telling the caller.
        try {
            ensurePreferences();
            commit(preferences.edit()
                    .putString("com.imgo.gamesdk.LoginAccount", loginAccount));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public String getLoginAccount() {
        // A failed read also returns "", the same value as a missing entry, so callers cannot tell
        // the two cases apart.
        try {
            ensurePreferences();
            return preferences.getString("com.imgo.gamesdk.LoginAccount", "");
        }catch (Exception e){
            e.printStackTrace();

        }
        return "";

    }

}
