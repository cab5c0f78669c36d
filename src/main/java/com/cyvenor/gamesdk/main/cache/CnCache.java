/*
 * Keeps one string in its own SharedPreferences file. Every call fetches the preferences again
 * through ImgoGameApplicationWrapper, and a value written by setCn is read back by getCn. The
 * single instance is created eagerly when the class loads.
 */
package com.cyvenor.gamesdk.main.cache;

import android.content.SharedPreferences;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

/**
 * The CN code handed over by the game centre; "UN_KNOW" until one is saved.
 */
public class CnCache extends BaseCache<String> {
    /**
     * Changing this key loses any value stored under the old one.
     */
    private static final String KEY = "com.imgo.gamesdk.cn";
    private static CnCache instance = new CnCache();

    public static CnCache getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return ImgoGameApplicationWrapper.getSharedPreferences("CnCache");
    }

    public void setCn(String cn) {
        // Goes through BaseCache.commit, which uses apply: the write finishes in the background,
        // but later reads in this process see the new value.
        commit(preferences().edit().putString(KEY, cn));
    }

    public String getCn() {
        // "UN_KNOW" is returned until setCn has stored a value.
        return preferences().getString(KEY, "UN_KNOW");
    }
}
