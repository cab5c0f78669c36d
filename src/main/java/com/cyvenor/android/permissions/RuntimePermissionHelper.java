/*
 * Permission helper for API 23 and later. Requests go through PermissionRequestActivity.
 * hasPermission picks its check by the app's target SDK, which is read from PackageManager on
 * first use and cached in a static. Targets of 23 or higher use ContextCompat.checkSelfPermission,
 * and older targets use PermissionChecker.
 */
package com.cyvenor.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

public class RuntimePermissionHelper implements PermissionHelper {

    /**
     * -1 means the target SDK has not been read yet. A failed lookup leaves it at -1, so the next
     * call tries again.
     */
    protected static int sTargetSdk = -1;

    @Override
    public void requestPermissions(Activity activity, String[] permissions, final PermissionCallback callback) {
        PermissionRequestActivity.start(activity, permissions, callback);
    }

    @Override
    public boolean hasPermission(Context context, String permission) {
        if (sTargetSdk != -1) {
            if (sTargetSdk >= Build.VERSION_CODES.M) {
                return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                return PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
            }
        } else {
            try {
                sTargetSdk = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
                if (sTargetSdk >= Build.VERSION_CODES.M) {
                    return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
                } else {
                    return PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Reached only when the package info lookup failed, and the permission is then reported as
        // not granted.
        return false;
    }
}
