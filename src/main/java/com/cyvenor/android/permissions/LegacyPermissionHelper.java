package com.cyvenor.android.permissions;

import android.app.Activity;
import android.content.Context;

/**
 * Before API 23 permissions are granted at install time, so every one is held.
 */
public class LegacyPermissionHelper implements PermissionHelper {

    @Override
    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        int length = permissions.length;
        for (int i = 0; i < length; i++) {
            callback.onGranted(permissions[i], i == length - 1);
        }
    }

    @Override
    public boolean hasPermission(Context context, String permission) {
        return true;
    }
}
