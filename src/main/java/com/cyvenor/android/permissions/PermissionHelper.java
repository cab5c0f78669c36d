package com.cyvenor.android.permissions;

import android.app.Activity;
import android.content.Context;

/**
 * Requests and checks runtime permissions; {@link PermissionHelperFactory} picks the
 * implementation for the device's API level.
 */
public interface PermissionHelper {

    void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback);

    boolean hasPermission(Context context, String permission);
}
