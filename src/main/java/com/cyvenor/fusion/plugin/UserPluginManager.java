/*
 * Owns the user plugin of IPluginUser.PLUGIN_TYPE and forwards account actions to it. init must
 * run first. Until a plugin exists, login reports failure through MangoMiddleware, isSupported
 * returns false and the other actions do nothing.
 */
package com.cyvenor.fusion.plugin;

import android.app.Activity;
import android.util.Log;

import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.base.PluginManager;
import com.cyvenor.fusion.parameters.ExtraDataParameters;

import java.util.concurrent.atomic.AtomicInteger;

public class UserPluginManager {
  private static final String TAG = "";

  private IPluginUser userPlugin;
  /**
   * Uses the same state scheme as payment: -1 means never initialised, 0 means creation in
   * progress or failed, and 1 means created.
   */
  private AtomicInteger state = new AtomicInteger(-1);

  public IPluginUser getUserPlugin() {
    return userPlugin;
  }

  public void init(Activity activity) {
    state.set(0);
    this.userPlugin = (IPluginUser) PluginManager.getInstance()
        .createPlugin(IPluginUser.PLUGIN_TYPE, activity);
    if (this.userPlugin == null) {
      Log.e(TAG, "# >>> [F] initialize [" + IPluginUser.PLUGIN_TYPE + "] failed!");
      return;
    }
    state.set(1);
    // The extra init hook runs only for FusionPluginUser subclasses, and only after state is
    // already 1.
    if (this.userPlugin instanceof FusionPluginUser) {
      ((FusionPluginUser) this.userPlugin).init(activity);
    }
  }

  public void submitExtraData(Activity activity, String roleID, ExtraDataParameters data) {
    if (this.userPlugin != null) {
      // data must be non-null here, because getDataType is called on it before forwarding.
      data.getDataType();
      userPlugin.submitExtraData(activity, roleID, data);
    }
  }

  public void openCertificate(Activity activity, String roleID, int age) {
    if (this.userPlugin != null) {
      userPlugin.openCertificate(activity, roleID, age);
    }
  }

  public boolean isSupported(String action) {
    if (this.userPlugin == null) {
      return false;
    }
    return this.userPlugin.isSupportMethod(action);
  }

  public void login(Activity activity) {
    if (this.userPlugin == null) {
      int code = state.get();
      Log.e(TAG, "# >>> [F] login <" + code + ">");
      // Failure is reported with code 200003 and a message ending in the state. For example, it
      // reads "uninitialized,code:0" after a failed init, or "uninitialized,code:-1" if init never
      // ran.
      MangoMiddleware.getInstance().onLoginResponse(
          200003,
          "uninitialized,code:" + code, null);
      return;
    }
    this.userPlugin.login(activity);
  }

  public void queryCertification(Activity activity, String roleID, int age) {
    if (this.userPlugin != null) {
      this.userPlugin.queryCertification(activity, roleID, age);
    }
  }

  public void logout(Activity activity) {
    if (this.userPlugin != null) {
      this.userPlugin.logout(activity);
    }
  }

  public void exit(Activity activity) {
    if (this.userPlugin != null) {
      this.userPlugin.exit(activity);
    }
  }
  
}
