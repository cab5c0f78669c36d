/*
 * Used for closing streams in cleanup code. An exception thrown by close is caught, and only its
 * stack trace is printed.
 */
package com.cyvenor.gamesdk.util;

import java.io.Closeable;

public class IOUtils {

    private IOUtils() {
    }

    /**
     * Closes quietly; null is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
