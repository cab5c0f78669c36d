/*
 * Wraps an IPlatformBridgeConnector so that initialize returns the connector's result for the
 * given activity, or false when the constructor was given null.
 */
package com.cyvenor.fusion.bridge;

import android.app.Activity;

import com.cyvenor.fusion.common.connector.IPlatformBridgeConnector;

public class PlatformBridge {

    /**
     * Private, so the connector-taking constructor is the only way to build one.
     */
    private PlatformBridge() {
    }

    private IPlatformBridgeConnector connector = null;

    public PlatformBridge(final IPlatformBridgeConnector connector) {
        this.connector = connector;
    }

    public boolean initialize(final Activity activity) {
        if (connector != null) {
            return connector.initialize(activity);
        }
        return false;
    }
}
