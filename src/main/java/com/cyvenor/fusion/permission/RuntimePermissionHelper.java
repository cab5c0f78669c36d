/*
 * Handles permissions on devices at API level M or above. Requests go through
 * PermissionRequestActivity, the settings call opens the app's details page, and each check
 * follows the app's own target SDK. The first check reads the target SDK from the package manager
 * and caches it in a static field that all instances share.
 */
package com.cyvenor.fusion.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

public  class RuntimePermissionHelper implements PermissionHelper {
  /**
   * -1 means the target SDK has not been read yet; any other value is reused for the rest of the
   * process.
   */
  protected static int cachedTargetSdk = -1;

  @Override
  public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
    PermissionRequestActivity.launch(activity, permissions, callback);
  }

  @Override
  public void openAppSettings(Context current) {
    Intent it = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    Uri uri = Uri.parse("package:" + current.getPackageName());
    it.setData(uri);
    // NEW_TASK is needed because the context passed in may not be an Activity.
    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    current.startActivity(it);
  }

  @Override
  public boolean checkPermission(Context current, String permission) {
    if (cachedTargetSdk != -1) {
      // With a target of M or above, ContextCompat reports the runtime grant directly; below M,
      // PermissionChecker is used instead.
      if (cachedTargetSdk >= Build.VERSION_CODES.M) {
        if (ContextCompat.checkSelfPermission(current, permission) != PackageManager.PERMISSION_GRANTED) {
          return false;
        }
      } else {
        if (PermissionChecker.checkSelfPermission(current, permission) != PermissionChecker.PERMISSION_GRANTED) {
          return false;
        }
      }
    } else {
      try {
        // Flags 0 request basic package info, which still includes applicationInfo and its
        // targetSdkVersion.
        PackageInfo info = current.getPackageManager().getPackageInfo(current.getPackageName(), 0);
        cachedTargetSdk = info.applicationInfo.targetSdkVersion;
        if (cachedTargetSdk >= Build.VERSION_CODES.M) {
          if (ContextCompat.checkSelfPermission(current, permission) != PackageManager.PERMISSION_GRANTED) {
            return false;
          }
        } else {
          if (PermissionChecker.checkSelfPermission(current, permission) != PermissionChecker.PERMISSION_GRANTED) {
            return false;
          }
        }
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
        // The cache stays -1 on this path, so the next call retries the lookup while this one
        // reports the permission as not granted.
        return false;
      }
    }
    // Reached only when the chosen check reported the permission as granted.
    return true;
  }
}
