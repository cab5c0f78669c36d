/*
 * Reports whether code runs on the Android main thread.
 */
package com.cyvenor.fusion.utils;

import android.os.Looper;

public class ThreadChecker {

    private static final String TAG = "b";

    /**
     * Off the main thread, it throws and catches its own exception so the caller's stack trace is
     * printed, then returns false; on the main thread, it returns true.
     */
    public static boolean check() {
        try {
            if (!isMainThread()) {
                throw new RuntimeException("main thread checker failure");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isMainThread() {
        Thread t1 = Thread.currentThread();
        Thread t2 = Looper.getMainLooper().getThread();
        return t1 == t2;
    }

}
