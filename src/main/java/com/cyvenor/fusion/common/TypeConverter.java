package com.cyvenor.fusion.common;

import android.text.TextUtils;

/**
 * Turns the string values of parameter maps into numbers and flags; null, "" and text that is
 * not a number give the default.
 */
public class TypeConverter {

    public static int toInteger(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long toLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float toFloat(String value, float defaultValue) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * HashMapParcelable stores booleans as "1"/"0", so "1" and "true" are true.
     */
    public static boolean toBoolean(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        String trimmed = value.trim();
        return "1".equals(trimmed) || "true".equalsIgnoreCase(trimmed);
    }
}
