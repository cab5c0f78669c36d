/*
 * Picks the permission helper by API level: runtime from Android M up, legacy below.
 */
package com.cyvenor.fusion.permission;

import android.os.Build;

public class PermissionHelperFactory {
  public static PermissionHelper createHelper() {
    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
        new RuntimePermissionHelper() : new LegacyPermissionHelper());
  }
}
