package com.cyvenor.gamesdk.util;

public class NumericUtil {

    private NumericUtil() {
    }

    /**
     * def when the text is null or not an integer.
     */
    public static int parseInt(String text, int def) {
        if (text == null) {
            return def;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
