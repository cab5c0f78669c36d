package com.cyvenor.android.ui;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.cyvenor.fusion.common.reflect.ReflectionUtil;

public class SystemUiUtils {
    private static final String TAG = "b";

    public static void hide(Activity activity) {
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists from API 19.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                // A null constant unboxes to a NullPointerException, which is the only exception
                // caught below.
                int hideNavFlags = (Integer) ReflectionUtil.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
                int fullscreenFlags = (Integer) ReflectionUtil.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
                int baseFlags = (Integer) ReflectionUtil.getConstantValue(View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
                int fullscreenFlags2 = (Integer) ReflectionUtil.getConstantValue(View.class, "SYSTEM_UI_FLAG_FULLSCREEN");
                int immersiveFlags = (Integer) ReflectionUtil.getConstantValue(View.class, "SYSTEM_UI_FLAG_IMMERSIVE_STICKY");
                int stableFlags = (Integer) ReflectionUtil.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_STABLE");

                // Lays content out behind the bars, hides both bars and keeps them hidden with
                // sticky immersive mode.
                int uiOptions = hideNavFlags | fullscreenFlags | baseFlags | fullscreenFlags2 | immersiveFlags | stableFlags;
                ReflectionUtil.invokeInstanceMethod(activity.getWindow().getDecorView(), "setSystemUiVisibility", new Class[]{int.class}, new Object[]{uiOptions});
            } catch (NullPointerException e) {
                Log.e(TAG, "hideVirtualButton", e);
            }
        }
    }
}
