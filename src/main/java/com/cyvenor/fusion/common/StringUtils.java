package com.cyvenor.fusion.common;

import android.text.TextUtils;

public class StringUtils {

    /**
     * Null or empty text becomes "".
     */
    public static String filterString(String value) {
        return filterString(value, "");
    }

    /**
     * Null or empty text becomes the default.
     */
    public static String filterString(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
