/*
 * Static helpers that read and write booleans in one private preferences file.
 */
package com.cyvenor.fusion.utils;

import android.content.Context;

/**
 * Flags kept in the app's "mango_fusion" preferences.
 */
public class PreferenceUtil {
    private static final String NAME = "mango_fusion";

    public static boolean getBoolean(Context context, String key) {
        // A key that was never written reads as false.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background, but a read right after it already sees the new
        // value in memory.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
