/*
 * From API 19 on, puts an activity into sticky immersive full screen by OR-ing six View system-UI
 * flags and applying them to the window's decor view. Both the flag values and the
 * setSystemUiVisibility call are looked up by name through ReflectionUtil. Below API 19 the method
 * does nothing.
 */
package com.cyvenor.android.ui;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.cyvenor.fusion.common.reflect.ReflectionUtil;

public class SystemUiUtils {
    private static final String TAG = "b";

    public static void hide(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // If ReflectionUtil returns null for a constant, the unboxing throws a
                // NullPointerException, which is logged. Other exceptions propagate to the caller.
                int layoutHideNavigation = (Integer) ReflectionUtil.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
                int layoutFullscreen = (Integer) ReflectionUtil.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
                int hideNavigation = (Integer) ReflectionUtil.getConstantValue(View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
                int fullscreen = (Integer) ReflectionUtil.getConstantValue(View.class, "SYSTEM_UI_FLAG_FULLSCREEN");
                int immersiveSticky = (Integer) ReflectionUtil.getConstantValue(View.class, "SYSTEM_UI_FLAG_IMMERSIVE_STICKY");
                int layoutStable = (Integer) ReflectionUtil.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_STABLE");

                // The LAYOUT flags lay content out under the bars, HIDE_NAVIGATION and FULLSCREEN
                // hide the bars, and IMMERSIVE_STICKY hides them again after the user swipes them
                // into view.
                int uiOptions = layoutHideNavigation | layoutFullscreen | hideNavigation | fullscreen | immersiveSticky | layoutStable;
                ReflectionUtil.invokeInstanceMethod(activity.getWindow().getDecorView(), "setSystemUiVisibility", new Class[]{int.class}, new Object[]{uiOptions});
            } catch (NullPointerException e) {
                Log.e(TAG, "hideVirtualButton", e);
            }
        }
    }
}
