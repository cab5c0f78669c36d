package com.cyvenor.gamesdk.main.cache;

import android.content.SharedPreferences;

/**
 * Base of the SharedPreferences backed caches.
 */
public abstract class BaseCache<T> {

    protected static void commit(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }
}
