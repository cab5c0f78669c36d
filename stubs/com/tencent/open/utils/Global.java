// Stand-in for the QQ Connect SDK's com.tencent.open.utils.Global, called members only.
package com.tencent.open.utils;

import android.content.Context;

import java.io.File;

public class Global {
    private static Context context;

    public static void setContext(Context value) {
        context = null == value ? null : value.getApplicationContext();
    }

    /**
     * Null until a context is set.
     */
    public static File getFilesDir() {
        return null == context ? null : context.getFilesDir();
    }

    public static String getPackageName() {
        return null == context ? "" : context.getPackageName();
    }
}
