/*
 * The operations a platform adapter carries out for the game: initialize, login, logout, extra
 * data, payment, exit and certification. Each takes the current activity.
 */
package com.cyvenor.fusion.common.connector;

import android.app.Activity;
import com.cyvenor.fusion.IMangoExitListener;
import com.cyvenor.fusion.parameters.ExtraDataParameters;
import com.cyvenor.fusion.parameters.PaymentParameters;

public interface IPlatformBridgeConnector {
    /**
     * Unlike the other operations, initialize returns a boolean.
     */
    boolean initialize(Activity context);
    void login(Activity context);
    void logout(Activity context);
    void submitExtraData(Activity context, String deviceId, ExtraDataParameters extraDataParameters);
    void pay(Activity context, String paymentPlatform, PaymentParameters paymentParameters);
    void exit(Activity context, IMangoExitListener listener);
    /**
     * Both certification calls take a device id and an operation type in addition to the activity.
     */
    void queryCertification(Activity context, String deviceId, int operationType);
    void openCertificate(Activity context, String deviceId, int operationType);
}
