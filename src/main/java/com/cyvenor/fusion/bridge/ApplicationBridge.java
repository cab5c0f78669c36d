/*
 * Passes each application-level callback, with its Application and any extra argument, on to an
 * IApplicationBridgeConnector fixed at construction. With a null connector, every method does
 * nothing.
 */
package com.cyvenor.fusion.bridge;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.cyvenor.fusion.common.connector.IApplicationBridgeConnector;

public class ApplicationBridge {

    /**
     * Private, so every instance comes from the constructor that takes a connector, which may
     * still be null.
     */
    private ApplicationBridge() {
    }

    /**
     * Assigned only by the constructor, so the no-op state of a null connector lasts for the
     * object's life.
     */
    private IApplicationBridgeConnector connector = null;

    public ApplicationBridge(final IApplicationBridgeConnector connector) {
        this.connector = connector;
    }

    public void create(final Application application) {
        if (connector != null) {
            connector.onCreate(application);
        }
    }

    /**
     * The level is passed on unchanged; no check on its range is made here.
     */
    public void trimMemory(final Application application, int level) {
        if (connector != null) {
            connector.onTrimMemory(application, level);
        }
    }

    public void attachBaseContext(final Application application,final Context base){
        if (connector != null) {
            connector.attachBaseContext(application, base);
        }
    }
    public void configurationChanged(final Application application,Configuration newConfig){
        if (connector != null) {
            connector.onConfigurationChanged(application, newConfig);
        }
    }
    public void terminate(final Application application){
        if (connector != null) {
            connector.onTerminate(application);
        }
    }
    public void lowMemory(final Application application){
        if (connector != null) {
            connector.onLowMemory(application);
        }
    }
}
