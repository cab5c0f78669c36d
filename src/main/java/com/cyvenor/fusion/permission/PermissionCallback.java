package com.cyvenor.fusion.permission;

/**
 * Called once per requested permission; last marks the final one.
 */
public interface PermissionCallback {
    void onGranted(String permission, boolean last);

    void onDenied(String permission, boolean alwaysDenied, boolean last);
}
