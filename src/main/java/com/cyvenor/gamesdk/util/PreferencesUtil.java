/*
 * Thin static wrapper over one SharedPreferences file, which ImgoGameApplicationWrapper supplies
 * on every call. Reads return the caller's default when the key is absent. Writes either commit
 * synchronously or apply in the background.
 */
package com.cyvenor.gamesdk.util;

import android.content.SharedPreferences;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

/**
 * Key/value settings of the SDK in one private preferences file.
 */
public class PreferencesUtil {

    private static final String FILE_NAME = "ImgoGameSDKPreferences";

    private PreferencesUtil() {
    }

    private static SharedPreferences preferences() {
        return ImgoGameApplicationWrapper.getSharedPreferences(FILE_NAME);
    }

    /**
     * "" when the key is absent.
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // here instead of returning def.
        return preferences().getString(key, def);
    }

    /**
     * Written before returning.
     */
    public static void putString(String key, String value) {
        // commit blocks the calling thread until the disk write finishes, so this stalls the main
        // thread if called there.
        preferences().edit().putString(key, value).commit();
    }

    /**
     * Written in the background.
     */
    public static void putStringAsyn(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return preferences().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        // Committed synchronously like putString. Booleans have no background-write variant here.
        preferences().edit().putBoolean(key, value).commit();
    }
}
