/*
 * Base class for payment plugins. It hands order preparation to an OrderPayment and supplies the
 * signing step through an adapter. Subclasses provide getSignContent, which the adapter calls, and
 * the detailed pay overload for the actual charge.
 */
package com.cyvenor.fusion.plugin;

import android.app.Activity;
import android.content.Context;

import com.cyvenor.fusion.parameters.PaymentParameters;
import com.cyvenor.fusion.payment.OrderPayment;
import com.cyvenor.fusion.payment.PaymentFacade;

public abstract class FusionPluginPay implements IPluginPay {
  private static final String TAG = "FusionPluginPay";

  private OrderPayment paymentPreparer;
  private PaymentFacade.SignatureProvider signContentProvider;

  public FusionPluginPay() {
    paymentPreparer = new OrderPayment();
    // Wraps getSignContent so that OrderPayment can request sign content without knowing the
    // subclass.
    signContentProvider = new PaymentFacade.SignatureProvider() {
      @Override
      public String buildSignContent(Activity activity, PaymentParameters parameters) {
        return getSignContent(activity, parameters);
      }
    };
  }

  @Override
  public abstract boolean isSupportMethod(String method);

  @Override
  public void pay(Activity activity, String orderID, PaymentParameters parameters) {
    // The order ID is not passed on; preparation starts with an empty extend parameter.
    preparePay(activity, "", parameters);
  }

  protected void preparePay(
      final Activity activity,
      final String extendParameter,
      final PaymentParameters parameters) {
    // The signer is set again on every call before preparation starts.
    paymentPreparer.setSigner(signContentProvider);
    paymentPreparer.preparePay(activity, extendParameter, parameters);
  }

  protected abstract String getSignContent(Activity activity, PaymentParameters parameters);

  protected abstract void pay(
      Context context, String extendParameter, String userID, String orderID,
      String subject, String body, String fee, String currency, PaymentParameters parameters);
}
