/*
 * Static permission checks that try the support library's compat classes first and fall back to
 * platform APIs. The compat classes are reached by reflection, so nothing fails when they are
 * absent. hasSelfPermissions skips permissions newer than the running platform, checks the rest,
 * and stops at the first one that fails. On API 23+ Xiaomi devices a permission must pass both the
 * app-op check and checkSelfPermission; elsewhere checkSelfPermission alone decides. The request
 * and rationale wrappers follow the same pattern of trying support first, then the platform.
 */
package com.cyvenor.android.permissions;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

public final class PermissionUtils {
    private static final String TAG = "h";

    private PermissionUtils() {
        //Cannot be instantiated
    }

    // minimum SDK level at which each permission exists
    private static final ConcurrentHashMap<String, Integer> minSdkByPermission = new ConcurrentHashMap<>(8);

    static {
        minSdkByPermission.put("com.android.voicemail.permission.ADD_VOICEMAIL", Build.VERSION_CODES.ICE_CREAM_SANDWICH);
        minSdkByPermission.put("android.permission.BODY_SENSORS", Build.VERSION_CODES.KITKAT_WATCH);
        minSdkByPermission.put("android.permission.READ_CALL_LOG", Build.VERSION_CODES.JELLY_BEAN);
        minSdkByPermission.put("android.permission.READ_EXTERNAL_STORAGE", Build.VERSION_CODES.JELLY_BEAN);
        minSdkByPermission.put("android.permission.USE_SIP", Build.VERSION_CODES.GINGERBREAD);
        minSdkByPermission.put("android.permission.WRITE_CALL_LOG", Build.VERSION_CODES.JELLY_BEAN);
        minSdkByPermission.put("android.permission.SYSTEM_ALERT_WINDOW", Build.VERSION_CODES.M);
        minSdkByPermission.put("android.permission.WRITE_SETTINGS", Build.VERSION_CODES.M);
    }

    /**
     * Returns the app-op name for a permission, or null when there is none or when reflection
     * failed below API 23. A null op makes checkAppOpPermission report the permission as granted.
     */
    public static String toAppOp(String permission) {
        try {
            Class<?> compatClass = Class.forName("android.support.v4.app.AppOpsManagerCompat");
            Method method = compatClass.getMethod("permissionToOp", String.class);
            return (String) method.invoke(null, permission);
        } catch (ClassNotFoundException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException e) {
            Log.w(TAG, "AppOpsManagerCompat.permissionToOp failed! try permissionToOp");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return AppOpsManager.permissionToOp(permission);
            }
        }
        return null;
    }

    private static boolean checkPermission(Context context, String permission) {
        // On this path a RuntimeException from the self-permission check counts as denied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return checkAppOpPermission(context, permission);
        } else {
            try {
                int selfPermission = checkSelfPermissionWrapper(context, permission);
                return selfPermission == PackageManager.PERMISSION_GRANTED;
            } catch (RuntimeException e) {
                return false;
            }
        }
    }

    /**
     * check by AppOpsManager
     */
    private static boolean checkAppOpPermission(Context context, String permission) {
        try {
            String appOp = toAppOp(permission);
            if (appOp == null) {
                // With no app-op to check, true is returned without calling checkSelfPermission.
                return true;
            }

            // Only MODE_ALLOWED counts as granted, so the MODE_IGNORED returned by the pre-KitKat
            // fallback makes this check fail.
            int result = noteOpWrapper(context, appOp, Process.myUid(), context.getPackageName());

            boolean sdkResult = (result == AppOpsManager.MODE_ALLOWED);
            int selfPermission = checkSelfPermissionWrapper(context, permission);
            boolean selfResult = (selfPermission == PackageManager.PERMISSION_GRANTED);

            return sdkResult && selfResult;
        } catch (Exception e) {
            // Any exception here, such as a SecurityException from noteOp, results in false.
            e.printStackTrace();
        }

        return false;
    }

    private static boolean isAvailableOnSdk(String permission) {
        Integer minSdk = minSdkByPermission.get(permission);
        // WRITE_SETTINGS maps to 23, so on API 22 this returns false and hasSelfPermissions skips
        // that permission.
        return minSdk == null || Build.VERSION.SDK_INT >= minSdk;
    }

    public static int checkSelfPermissionWrapper(Context context, String permission) {
        try {
            Class<?> clz = Class.forName("android.support.v4.content.PermissionChecker");
            Method method = clz.getMethod("checkSelfPermission", Context.class, String.class);
            return (int) method.invoke(null, context, permission);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException <PermissionChecker>");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | RuntimeException e) {
            // fall back to the platform check below
        }
        Log.w(TAG, "PermissionChecker.checkSelfPermission failed! try checkSelfPermission");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission);
        } else {
            return PackageManager.PERMISSION_GRANTED;  // -1 == denied, 0 == granted
        }
    }


    /**
     * check if has {@link #checkSelfPermissionWrapper(Context, String)}
     *
     * @return true if the support class & method exist, else whether the platform has checkSelfPermission
     */
    public static boolean hasCheckSelfPermission() {
        try {
            Class<?> clz = Class.forName("android.support.v4.content.PermissionChecker");
            Method method = clz.getMethod("checkSelfPermission", Context.class, String.class);
            // getMethod throws instead of returning null, so reaching this line means true. Any
            // lookup failure falls back to whether the platform is API 23 or later.
            return method != null;
        } catch (ClassNotFoundException | NoSuchMethodException | RuntimeException e) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        }
    }

    public static boolean hasSelfPermissions(Context context, String... permissions) {
        // An empty argument list returns true.
        for (String permission : permissions) {
            if (isAvailableOnSdk(permission)) { // 当前系统是否支持该权限
                if (!checkPermission(context, permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static int noteOpWrapper(Context context, String appOpStr, int uid, String packageName) {
        try {
            Class<?> clz = Class.forName("android.support.v4.app.AppOpsManagerCompat");
            Method method = clz.getMethod("noteOp", Context.class, String.class, int.class, String.class);
            return (int) method.invoke(null, context, appOpStr, uid, packageName);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.w(TAG, "AppOpsManagerCompat.noteOp failed! try noteOp");
            // The platform AppOpsManager is used from API 19 on, and older levels get
            // MODE_IGNORED.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return ((AppOpsManager) (context.getSystemService(Context.APP_OPS_SERVICE))).noteOp(appOpStr, uid, packageName);
            } else {
                return AppOpsManager.MODE_IGNORED;
            }
        }
    }

    public static void requestPermissionsWrapper(Activity activity, String[] permissions, int requestCode) {
        try {
            Class<?> clz = Class.forName("android.support.v4.app.ActivityCompat");
            Method method = clz.getMethod("requestPermissions", Activity.class, String[].class, int.class);
            method.invoke(null, activity, permissions, requestCode);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.w(TAG, "ActivityCompat.requestPermissions failed! try requestPermissions");
            // Below API 23 without the support class nothing is requested, so no result callback
            // follows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(permissions, requestCode);
            }
        }
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity,
                                                               String... permissions) {
        // Returns true as soon as any single permission needs a rationale. Empty input returns
        // false.
        for (String permission : permissions) {
            if (shouldShowRequestPermissionRationaleWrapper(activity, permission)) {
                return true;
            }
        }
        return false;
    }


    public static boolean shouldShowRequestPermissionRationaleWrapper(Activity activity, String permission) {
        try {
            Class<?> clz = Class.forName("android.support.v4.app.ActivityCompat");
            Method method = clz.getMethod("shouldShowRequestPermissionRationale", Activity.class, String.class);
            return (boolean) method.invoke(null, activity, permission);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.w(TAG, "ActivityCompat.shouldShowRequestPermissionRationale failed! try shouldShowRequestPermissionRationale");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return activity.shouldShowRequestPermissionRationale(permission);
            } else {
                return false;
            }
        }
    }

    /**
     * Check that all given permissions have been granted by verifying that each entry in the
     * given array is of the value {@link PackageManager#PERMISSION_GRANTED}.
     *
     * @see Activity#onRequestPermissionsResult(int, String[], int[])
     */
    public static boolean verifyPermissions(int... grantResults) {
        // At least one result must be checked.
        if (grantResults.length == 0) {
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
