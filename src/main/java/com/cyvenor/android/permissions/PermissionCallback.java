package com.cyvenor.android.permissions;

/**
 * Result of each requested permission; isLast marks the final one of the request.
 */
public interface PermissionCallback {

    void onGranted(String permission, boolean isLast);

    void onDenied(String permission, boolean alwaysDenied, boolean isLast);
}
