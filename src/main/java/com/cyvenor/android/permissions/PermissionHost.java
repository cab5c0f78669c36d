package com.cyvenor.android.permissions;

/**
 * Receives the results of a latched permission request: each grant and denial as it is reported,
 * then onFinished once every expected permission has been answered.
 */
public interface PermissionHost {

    void onFinished();

    void onGranted(String... permissions);

    void onDenied(String... permissions);
}
