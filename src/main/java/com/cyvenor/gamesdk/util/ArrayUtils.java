package com.cyvenor.gamesdk.util;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * True for a null or zero-length array.
     */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
