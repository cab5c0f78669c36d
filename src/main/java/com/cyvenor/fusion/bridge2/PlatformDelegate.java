/*
 * Holds a PlatformBridge built around a connector by bindConnector. checkLogin is the only method
 * that uses the bridge: it returns the bridge's initialize result, or false when nothing is bound.
 * Every other public method has an empty body and does nothing with its arguments.
 */
package com.cyvenor.fusion.bridge2;

import android.app.Activity;
import android.util.Log;

import com.cyvenor.fusion.IMangoExitListener;
import com.cyvenor.fusion.bridge.PlatformBridge;
import com.cyvenor.fusion.common.connector.IPlatformBridgeConnector;
import com.cyvenor.fusion.parameters.ExtraDataParameters;
import com.cyvenor.fusion.parameters.PaymentParameters;

public class PlatformDelegate {
    private static final String TAG = "c";
    private PlatformBridge connectorWrapper = null;

    public void exit(Activity activity, IMangoExitListener mangoFusionExitListener) {
    }

    public void trackEvent(Activity activity, String str, int i) {
    }

    public void submitExtraData(Activity activity, String str, ExtraDataParameters extraDataParameters) {
    }

    public void pay(Activity activity, String str, PaymentParameters paymentParameters) {
    }

    public void bindConnector(IPlatformBridgeConnector iPlatformBridgeConnector) {
        Log.i(TAG, "# >>> [F] SPFBC");
        // Replaces any earlier bridge, so checkLogin then uses the newest connector.
        this.connectorWrapper = new PlatformBridge(iPlatformBridgeConnector);
    }

    public boolean checkLogin(Activity activity) {
        // The login check is answered by the bridge's initialize call for this activity.
        return this.connectorWrapper != null ? this.connectorWrapper.initialize(activity) : false;
    }

    public void logout(Activity activity) {
    }

    public void login(Activity activity) {
    }

    public void openCertificate(Activity activity, String sessionId, int requestId) {
    }

    public void queryCertification(Activity activity, String sessionId, int requestId) {
    }

    public void reportEvent(Activity activity, String str, int i) {
    }

    public void initPlatform(Activity activity) {
    }
}
