/*
 * Provides a linear membership check for object arrays.
 */
package com.cyvenor.fusion.utils;

public class Arrays {

    /**
     * Null or empty arrays give false; otherwise each element's equals is called with element,
     * stopping at the first match.
     */
    public static boolean contain(Object[] objects, Object element) {
        if (objects == null || objects.length == 0) {
            return false;
        }
        for (Object object : objects) {
            if (object.equals(element)) {
                return true;
            }
        }
        return false;
    }


}
