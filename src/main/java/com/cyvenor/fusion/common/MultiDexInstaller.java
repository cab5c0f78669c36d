package com.cyvenor.fusion.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 *  @Description MultiDex
 */
public class MultiDexInstaller {

    private static final String TAG = "com.cyvenor.fusion.common.MultiDexInstaller";

    /**
     * androidx is tried before the support library. The loop stops at the first install(Context)
     * that is found and invoked; an exception thrown by install(Context) itself is rethrown.
     * If neither class loads, nothing happens.
     */
    private static void installMultiDex(Context context) {
        List<String> multiDexClassNames = new ArrayList();
        // androidx - MultiDex init class
        multiDexClassNames.add("androidx.multidex.MultiDex");
        // android.support - @Deprecated MultiDex init class
        multiDexClassNames.add("android.support.multidex.MultiDex");
        for (int i = 0; i < multiDexClassNames.size(); i++) {
            try {
                Class<?> multiDexClass = Class.forName(multiDexClassNames.get(i));
                Method method = multiDexClass.getMethod("install", Context.class);
                Object result = method.invoke(null, context);
                return;
            } catch (InvocationTargetException exception) {
                throw new RuntimeException("MultiDex installation failed.", exception.getCause());
            } catch (Exception exception) {
                // try the next candidate
            }
        }
    }

    /**
     * If currentProcessName has set ignore_multidex=true in AndroidManifest.xml, it will return false.
     * Refer to:
     * <meta-data android:name="{packageName}:{processName}.ignore_multidex" android:value="true" />
     *
     * @param context
     */
    private static boolean shouldInstallMultiDex(Context context) {
        try {
            // Looked up reflectively; if the method is missing, the isolated check is skipped.
            // Isolated processes never install.
            Object isIsolatedResult = Process.class.getMethod("isIsolated").invoke(null);
            if (isIsolatedResult != null && isIsolatedResult instanceof Boolean && ((Boolean) isIsolatedResult).booleanValue() == true) {
                return false;
            }
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException
                | NoSuchMethodException e) {
            // ignore
        }

        String currentProcessName = ProcessHelper.getCurrentProcessName(context);
        // An unknown process name means install.
        if (currentProcessName == null) {
            return true;
        }

        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                // Process "com.app:push" reads the key "com.app:push.ignore_multidex".
                String ignorePropertyKey = currentProcessName + ".ignore_multidex";
                boolean isIgnored = info.metaData.getBoolean(ignorePropertyKey, false);
                return !isIgnored;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return true;
    }

    /**
     * Installs MultiDex when it is enabled and needed for the current process.
     *
     * @param context
     */
    public static void install(Context context) {
        // When the gate is disabled, nothing runs, whatever the API level.
        if (!MultiDexGate.isEnabled()) {
            return;
        }

        // On API 21 and above shouldInstallMultiDex is not consulted, so the per-process ignore
        // flag applies only below 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || shouldInstallMultiDex(context)) {
            installMultiDex(context);
            Log.i(TAG, "Completed multidex installation.");
        } else {
            Log.i(TAG, "Skipping multidex installation: not needed for process.");
        }
    }
}
