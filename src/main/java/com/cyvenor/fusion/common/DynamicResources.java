/*
 * Looks up resource ids by name in the context's own package and converts between dp, px and sp
 * using display metrics. Each typed helper goes through getIdentifier, which returns 0 and logs a
 * warning when the name is undefined. getString turns that 0 into null.
 */
package com.cyvenor.fusion.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

public class DynamicResources {

    private static final String TAG = "DynamicResources";

    /* Resources */

    public static int id(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int layout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int string(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int style(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    /* Resource Utils */

    public static String getString(Context context, String name) {
        Resources resources = context.getResources();
        int resId = string(context, name); // 先查找id
        if (resId != 0) {
            return resources.getString(resId);
        }
        return null;
    }

    /**
     * Searches only the package of the given context, so a resource defined in another package
     * yields 0.
     */
    public static int getIdentifier(Context context, String name, String defType) {
        int id = context.getResources().getIdentifier(name,
                defType, context.getPackageName());
        return getIdentifier(name, defType, id);
    }

    // Logs a warning when the resource is not defined (id == 0)
    public static int getIdentifier(String name, String defType, int id) {
        if (0 == id)
            Log.w(TAG, "# >>> [F] resource " + name + ", type " + defType + ", undefined.");
        return id;
    }

    /* Size Utils */

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half away from zero: 10dp at density 2.75 gives 27.5 + 0.5, truncated to 28, and
        // -10dp gives -28.
        return (int)(dpValue * scale + ((dpValue >= 0) ? 0.5f : -0.5f));
    }

    public static int px2sp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Always adds 0.5 before truncating: 31px at scaledDensity 3 gives 10.33 + 0.5, truncated
        // to 10.
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int widthPixels(Context context) {
        // Reads the application context's metrics rather than those of the given context.
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int heightPixels(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }
}
