package com.cyvenor.gamesdk.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * Calls whose form depends on the API level.
 */
public class CompatAPI {

    private CompatAPI() {
    }

    /**
     * Window type of the floating buoy: an application window, which needs no overlay permission.
     */
    public static int obtainSuspensionType() {
        return WindowManager.LayoutParams.TYPE_APPLICATION;
    }

    public static void setForceDarkAllowed(View view, boolean allowed) {
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.setForceDarkAllowed(allowed);
        }
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
