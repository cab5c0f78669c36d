/*
 * Relays application-level lifecycle events to static ImgoGameSDK hooks, passing each argument
 * through unchanged. Only onCreate does more: it configures the middleware singleton before the
 * game SDK sees the event.
 */
package com.cyvenor.fusion.universal.connector;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.common.connector.IApplicationBridgeConnector;
import com.cyvenor.gamesdk.sdk.ImgoGameSDK;

/**
 * 应用程序桥接器
 */
public class ApplicationBridgeConnector implements IApplicationBridgeConnector {
    @Override
    public void attachBaseContext(Application base, Context context) {
        ImgoGameSDK.onApplicationAttachBaseContext(base, context);
    }

    @Override
    public void onConfigurationChanged(Application context, Configuration newConfig) {
        ImgoGameSDK.onApplicationConfigurationChanged(context, newConfig);
    }

    /**
     * Tells the middleware to wait for platform initialization and records the game SDK's version
     * string before calling onApplicationCreate, so both settings are in place when the SDK starts
     * its own application setup.
     */
    @Override
    public void onCreate(Application context) {
        MangoMiddleware.getInstance().setWaitForPlatformInitializationComplete(true);
        MangoMiddleware.getInstance().setPlatformSdkVersionName(ImgoGameSDK.getInstance().version());
        ImgoGameSDK.onApplicationCreate(context);
    }

    @Override
    public void onLowMemory(Application context) {
        ImgoGameSDK.onApplicationLowMemory(context);
    }

    @Override
    public void onTerminate(Application context) {
        ImgoGameSDK.onApplicationTerminate(context);
    }

    @Override
    public void onTrimMemory(Application context, int level) {
        ImgoGameSDK.onApplicationTrimMemory(context, level);
    }
}
