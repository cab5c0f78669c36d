/*
 * Chooses a permission helper by platform level: the runtime helper from API 23 (M) on, and the
 * legacy helper below it.
 */
package com.cyvenor.android.permissions;

import android.os.Build;

/**
 * Factory class of {@link PermissionHelper}
 */
public class PermissionHelperFactory {

    public static PermissionHelper create() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new RuntimePermissionHelper();
        } else {
            return new LegacyPermissionHelper();
        }
    }
}
