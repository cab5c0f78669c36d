/*
 * Adapts the plugin user interface to the ImgoSDK singleton: each overridden action forwards its
 * arguments to the SDK instance. isSupportMethod tells callers which actions to treat as
 * available. Neither the constructor nor init does any setup.
 */
package com.cyvenor.fusion.platform;

import android.app.Activity;

import com.cyvenor.fusion.parameters.ExtraDataParameters;
import com.cyvenor.fusion.plugin.FusionPluginUser;
import com.cyvenor.fusion.utils.Arrays;

public class ImgoUser extends FusionPluginUser {
  private static final String EMPTY = "";
  /**
   * These are the four action names that isSupportMethod accepts, matched on the exact string
   * passed in.
   */
  private static final String[] SUPPORTED_METHODS =
      new String[] {"login", "switchLogin", "submitExtraData", "logout"};

  public ImgoUser(Activity activity) {
    // No-op here
  }

  @Override
  public void init(Activity activity) {
    // No-op here
  }

  @Override
  public boolean isSupportMethod(String method) {
    return Arrays.contain(SUPPORTED_METHODS, method);
  }

  @Override
  public void login(Activity activity) {
    ImgoSDK.getInstance().login(activity);
  }

  @Override
  public void switchLogin(Activity activity) {
    // Switching account is carried out by the SDK's logout call, the same call that logout uses.
    ImgoSDK.getInstance().logout(activity);
  }

  @Override
  public void submitExtraData(Activity activity, String roleID, ExtraDataParameters edp) {
    ImgoSDK.getInstance().submitExtraData(activity, roleID, edp);
  }

  @Override
  public void openCertificate(Activity activity, String roleID, int age) {
    // Opening a certificate maps onto the SDK's reportCertificate with the same role ID and age.
    ImgoSDK.getInstance().reportCertificate(activity, roleID, age);
  }

  @Override
  public void queryCertification(Activity activity, String roleID, int age) {
    ImgoSDK.getInstance().queryCertification(activity, roleID, age);
  }

  @Override
  public void logout(Activity activity) {
    ImgoSDK.getInstance().logout(activity);
  }

  @Override
  public void exit(Activity activity) {
    ImgoSDK.getInstance().exit(activity);
  }
}
