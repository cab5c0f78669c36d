/*
 * Hooks for each Application callback. Each gets the application, plus the new context,
 * configuration or trim level where that callback has one.
 */
package com.cyvenor.fusion.common.connector;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationBridgeConnector {
    void attachBaseContext(Application base, Context context);
    void onConfigurationChanged(Application context, Configuration newConfig);
    void onCreate(Application context);
    void onLowMemory(Application context);
    void onTerminate(Application context);
    void onTrimMemory(Application context, int level);
}
