package com.cyvenor.fusion;

import android.app.Application;
import android.util.Log;

/**
 * Builds an application listener from its class name; null when the class can't be made.
 */
public class ApplicationListenerFactory {
    private static final String TAG = "ApplicationListenerFactory";

    public static IApplicationListener create(Application application, String className) {
        try {
            Class<?> clazz = Class.forName(className, true, application.getClassLoader());
            return (IApplicationListener) clazz.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "# >>> [F] can not create " + className + ": " + e);
            return null;
        }
    }
}
