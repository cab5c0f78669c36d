package com.cyvenor.android.statusbar;

import android.app.Activity;

/**
 * Colours the status bar of an activity and switches its icons between light and dark.
 */
public interface StatusBarSupport {

    void setColor(Activity activity, int color);

    /**
     * lightMode true draws dark icons, for a light status bar.
     */
    void setLightMode(Activity activity, boolean lightMode);
}
