/*
 * Declares the account actions a user plugin exposes. UserPluginManager creates the implementation
 * by PLUGIN_TYPE and forwards its calls through these methods.
 */
package com.cyvenor.fusion.plugin;

import android.app.Activity;

import com.cyvenor.fusion.parameters.ExtraDataParameters;

public interface IPluginUser extends IPlugin {
  /**
   * This is the type number passed to PluginManager.createPlugin when the user plugin is built.
   */
  int PLUGIN_TYPE = 1;

  void submitExtraData(Activity activity, String roleID, ExtraDataParameters data);

  void openCertificate(Activity activity, String roleID, int age);

  void queryCertification(Activity activity, String roleID, int age);

  void switchLogin(Activity activity);

  void login(Activity activity);

  void logout(Activity activity);

  void exit(Activity activity);
  
  void openUserCenter(Activity activity);
  
  void openCustomerService(Activity activity);

  void loginCustom(Activity activity, String custom);
}
