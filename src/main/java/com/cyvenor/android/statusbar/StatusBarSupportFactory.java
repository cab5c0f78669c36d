package com.cyvenor.android.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Builds the {@link StatusBarSupport} of the running API level: colour from API 21, light icons
 * from API 23; older levels leave the bar as it is.
 */
public class StatusBarSupportFactory {

    private StatusBarSupportFactory() {
    }

    public static StatusBarSupport create() {
        return new StatusBarSupport() {
            @Override
            public void setColor(Activity activity, int color) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = activity.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(color);
                }
            }

            @Override
            public void setLightMode(Activity activity, boolean lightMode) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    View decor = activity.getWindow().getDecorView();
                    int flags = decor.getSystemUiVisibility();
                    if (lightMode) {
                        flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    } else {
                        flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }
                    decor.setSystemUiVisibility(flags);
                }
            }
        };
    }
}
