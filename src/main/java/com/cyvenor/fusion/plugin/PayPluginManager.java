/*
 * Creates the type 2 payment plugin and routes pay calls to it. When no plugin exists, it reports
 * a failed payment through MangoMiddleware instead.
 */
package com.cyvenor.fusion.plugin;

import android.app.Activity;
import android.util.Log;

import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.base.PluginManager;
import com.cyvenor.fusion.common.HashMapParcelable;
import com.cyvenor.fusion.parameters.PaymentParameters;

import java.util.concurrent.atomic.AtomicInteger;

public class PayPluginManager {
  public static final String TAG = "";

  private IPluginPay payPlugin;
  /**
   * The state is -1 before init, 0 while creating or after creation failed, and 1 once the plugin
   * exists; pay logs it when it fails.
   */
  private AtomicInteger state = new AtomicInteger(-1);

  public IPluginPay getPayPlugin() {
    return payPlugin;
  }

  public void init(Activity activity) {
    state.set(0);
    this.payPlugin = (IPluginPay) PluginManager.getInstance()
        .createPlugin(2, activity);
    if (this.payPlugin == null) {
      Log.e(TAG, "# >>> [F] initialize [2] failed!");
      return;
    }
    state.set(1);
  }

  public void pay(Activity activity, String extendParameter, PaymentParameters parameters) {
    if (this.payPlugin == null) {
      Log.e(TAG, "# >>> [F] pay <" + state.get() + ">");
      HashMapParcelable info = new HashMapParcelable();
      // The result info carries the caller's extend parameter, an empty value and the reason
      // "uninitialized".
      info.append("4d794d22aa2eae108c045d9fbcb1de0e", extendParameter);
      info.append("202a44b67fc5f29b716240e7768c061b", "");
      info.append("2082edd82242df3734b50bd782937904", "uninitialized");
      // 700003 is the completion code sent when pay is called without a plugin.
      MangoMiddleware.getInstance().onPaymentComplete(
          700003, parameters, info);
      return;
    }
    payPlugin.pay(activity, extendParameter, parameters);
  }
}
