/*
 * Contract for requesting permissions, checking one and opening the app's settings page; the
 * results of a request arrive through PermissionCallback.
 */
package com.cyvenor.fusion.permission;

import android.app.Activity;
import android.content.Context;

public interface PermissionHelper {
    void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback);

    void openAppSettings(Context context);

    boolean checkPermission(Context context, String permission);
}
