/*
 * Converts density-independent pixels to pixels and reads the screen orientation from the
 * context's resources.
 */
package com.cyvenor.gamesdk.util;

import android.content.Context;
import android.content.res.Configuration;

public final class ScreenUtil {

    private ScreenUtil() {
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5f before the cast rounds to the nearest pixel. Example: 10 dp at density 2.75
        // gives 27.5 + 0.5, which is 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean isScreenOrientationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
