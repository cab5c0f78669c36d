/*
 * Implements the platform bridge by handing initialization to ImgoSDK. Login, logout, extra data,
 * payment, exit and both certification calls are left as empty methods, so they return without
 * effect.
 */
package com.cyvenor.fusion.universal.connector;

import android.app.Activity;

import com.cyvenor.fusion.IMangoExitListener;
import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.common.connector.IPlatformBridgeConnector;
import com.cyvenor.fusion.parameters.ExtraDataParameters;
import com.cyvenor.fusion.parameters.PaymentParameters;
import com.cyvenor.fusion.platform.ImgoSDK;

/**
 * 平台接口桥接器
 */
public class PlatformBridgeConnector implements IPlatformBridgeConnector {

    /**
     * Starts ImgoSDK with the middleware's parameter set and returns false whatever the init call
     * does, because its outcome is not inspected.
     */
    @Override
    public boolean initialize(Activity context) {
        ImgoSDK.getInstance().init(context, MangoMiddleware.getInstance().getMangoParameters());
        return false;
    }

    @Override
    public void login(Activity context) {}

    @Override
    public void logout(Activity context) {}

    @Override
    public void submitExtraData(Activity context, String deviceId, ExtraDataParameters extraDataParameters) {}

    @Override
    public void pay(Activity context, String paymentPlatform, PaymentParameters paymentParameters) {}

    @Override
    public void exit(Activity context, IMangoExitListener listener) {}

    @Override
    public void queryCertification(Activity context, String deviceId, int operationType) {}

    @Override
    public void openCertificate(Activity context, String deviceId, int operationType) {}
}
