/*
 * Creates and drives the plugin registered as type 8, which shows a user agreement. init creates
 * the plugin once and, for a FusionPluginAgreement, loads its texts from the listener.
 * showAgreement then shows the dialog, and destroy releases the plugin.
 */
package com.cyvenor.fusion.plugin;

import android.app.Activity;
import android.util.Log;

import com.cyvenor.fusion.FusionEventListener;
import com.cyvenor.fusion.base.PluginManager;

public class AgreementPluginManager {
  private static final String TAG = "";
  private IPluginAgreement agreementPlugin;

  /**
   * Only queries the registry; it does not create the plugin.
   */
  public static boolean isAgreementSupported() {
    boolean isSupport8 =
        PluginManager.getInstance().isPluginRegistered(8);
    Log.i(TAG, "# >>> [F] isSupport 8 Plugin: " + isSupport8);
    return isSupport8;
  }

  public void init(Activity activity, FusionEventListener l) {
    // Locking on this means concurrent init calls create the plugin at most once per manager.
    synchronized (this) {
      if (this.agreementPlugin == null) {
        this.agreementPlugin = (IPluginAgreement) PluginManager.getInstance()
                                   .createPlugin(8, activity);
        if (this.agreementPlugin instanceof FusionPluginAgreement) {
          ((FusionPluginAgreement) this.agreementPlugin).loadConfig(l);
        }
      }
    }
  }

  public void showAgreement(IPluginAgreement.AgreementCallback callback) {
    if (isReady()) {
      agreementPlugin.showDialog(callback);
    } else if (callback != null) {
      callback.onResult(true);
    }
  }

  public boolean isReady() {
    if (agreementPlugin == null) {
      Log.e(TAG, "The policy plugin is not inited or inited failed.");
      return false;
    }
    return true;
  }

  public void destroy() {
    if (agreementPlugin != null) {
      agreementPlugin.destroy();
    }
  }
}
