package com.cyvenor.fusion.common;

import android.os.Build;

/**
 * MultiDex is installed by hand only before Android 5, whose runtime loads one dex file.
 */
public class MultiDexGate {

    public static boolean isEnabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
