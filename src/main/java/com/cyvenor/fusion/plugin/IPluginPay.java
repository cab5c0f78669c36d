/*
 * Plugin that starts a payment on an activity from an extend parameter and the payment parameters.
 */
package com.cyvenor.fusion.plugin;

import android.app.Activity;

import com.cyvenor.fusion.parameters.PaymentParameters;

public interface IPluginPay extends IPlugin {
    void pay(Activity activity, String extendParameter, PaymentParameters parameters);
}
