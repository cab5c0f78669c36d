/*
 * Gives user plugins no-op defaults for every IPluginUser action. A subclass overrides only the
 * actions it handles, but it must still say which ones it supports through isSupportMethod.
 */
package com.cyvenor.fusion.plugin;

import android.app.Activity;

import com.cyvenor.fusion.parameters.ExtraDataParameters;

public abstract class FusionPluginUser implements IPluginUser {
  /**
   * UserPluginManager calls this right after the plugin is created.
   */
  public void init(Activity activity) {
  }

  public abstract boolean isSupportMethod(String method);

  public void switchLogin(Activity activity) {
  }

  public void login(Activity activity) {
  }

  public void submitExtraData(Activity activity, final String roleID, ExtraDataParameters data) {
  }

  public void openCertificate(Activity activity, String roleID, final int age) {
  }

  public void queryCertification(Activity activity, String roleID, final int age) {
  }

  public void logout(Activity activity) {
  }

  public void exit(Activity activity) {
  }

  public void openUserCenter(Activity activity) {
  }

  public void openCustomerService(Activity activity) {
  }

  public void loginCustom(Activity activity, String custom) {
  }
}
