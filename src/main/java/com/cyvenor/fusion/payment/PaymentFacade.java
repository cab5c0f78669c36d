/*
 * Holds one OrderPayment and lets callers install the SignatureProvider that supplies its sign
 * content; setDelegate simply forwards the provider to setSigner.
 */
package com.cyvenor.fusion.payment;

import android.app.Activity;

import com.cyvenor.fusion.parameters.PaymentParameters;

public class PaymentFacade
{
    private static final String TAG = "b";
    private OrderPayment orderPayment = new OrderPayment();

    public interface SignatureProvider
    {
        String buildSignContent(Activity activity, PaymentParameters parameters);
    }

    public void setDelegate(SignatureProvider delegate)
    {
        orderPayment.setSigner(delegate);
    }
}
