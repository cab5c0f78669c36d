/*
 * Sets the decor view's UI flags to hide the status and navigation bars. The layout flags let
 * content extend under the bars, and sticky immersive mode shows the bars only briefly after a
 * swipe before hiding them again.
 */
package com.cyvenor.fusion.common;

import android.view.View;

/**
 * Hides the navigation bar (immersive sticky).
 */
public class VirtualButtonUtil {

    public static int getSystemUIFlagHideNavigation() {
        return View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    }

    public static void hide(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
