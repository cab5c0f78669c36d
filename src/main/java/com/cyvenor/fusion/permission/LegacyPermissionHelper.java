/*
 * Permission helper that reports every requested permission as granted without asking the user.
 */
package com.cyvenor.fusion.permission;

import android.app.Activity;
import android.content.Context;

/**
 * Before Android 6 every permission is granted at install.
 */
public class LegacyPermissionHelper extends RuntimePermissionHelper {

    @Override
    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        // Reports each permission in array order, with last true only for the final index; e.g.
        // three permissions give last = false, false, true. An empty array never calls the
        // callback.
        for (int i = 0; i < permissions.length; i++) {
            callback.onGranted(permissions[i], i == permissions.length - 1);
        }
    }

    @Override
    public boolean checkPermission(Context context, String permission) {
        return true;
    }
}
