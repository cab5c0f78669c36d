/*
 * Adds a deprecated hook that hands the activity to the stored fallback delegate, only after init
 * has failed.
 */
package com.cyvenor.fusion.init;

import android.app.Activity;

/**
 * <p>默认初始化{@link DefaultInitializer}</p>
 */
public class DefaultInitializer extends InitManager {
    private static final String TAG = "c";

    /* run execution delegate */
    @Deprecated
    public void runDelegate(Activity activity) {
        if (hasFailed() && delegate != null) {
            delegate.initialize(activity);
        }
    }
}
