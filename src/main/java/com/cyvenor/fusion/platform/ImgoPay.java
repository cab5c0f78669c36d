/*
 * Payment plugin that accepts only the "pay" method and passes each payment request to the shared
 * ImgoSDK, which checks readiness and login and reports the result to the middleware.
 */
package com.cyvenor.fusion.platform;

import android.app.Activity;
import android.content.Context;

import com.cyvenor.fusion.parameters.PaymentParameters;
import com.cyvenor.fusion.plugin.FusionPluginPay;
import com.cyvenor.fusion.utils.Arrays;

import java.lang.ref.WeakReference;

public class ImgoPay extends FusionPluginPay {
    private static final String[] SUPPORTED_METHODS = new String[] { "pay" };
    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    public ImgoPay(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(SUPPORTED_METHODS, method);
    }

    @Override
    protected void pay(
            Context context,
            String orderId,
            String originParam,
            String entities,
            String payload,
            String prePayId,
            String payType,
            String payNo,
            PaymentParameters parameters
    ) {
        // A request whose context is not an Activity is dropped here, and no payment result is
        // reported for it.
        if (!(context instanceof Activity)) {
            return;
        }

        ImgoSDK.getInstance()
                .pay((Activity) context, orderId, originParam, entities, payload, prePayId, payType, payNo, parameters);
    }

    @Override
    protected String getSignContent(
            Activity activity,
            PaymentParameters parameters
    ) {
        return "";
    }
}
