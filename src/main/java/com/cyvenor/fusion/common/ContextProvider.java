/*
 * Holds the process-wide Application in a static field and derives context, package and
 * system-service lookups from it. setApplication must run before any getter; otherwise each getter
 * throws NullPointerException with the attach message. getAppName returns null on failure and
 * getVersionName returns "" on failure.
 */
package com.cyvenor.fusion.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Objects;

public class ContextProvider {

    private static Application application;

    private static Context requireApplication() {
        // The NullPointerException carries the message, so an early call fails with an explanation
        // instead of a bare null dereference.
        Objects.requireNonNull(application, "ContextProvider is not attach to application!");
        return application;
    }

    /**
     * 获取应用程序的名称
     *
     * @return 应用程序的名称
     */
    public synchronized static String getAppName() {
        // This check sits outside the try, so a missing application throws instead of returning
        // null.
        requireApplication();
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // If the manifest label is literal text rather than a resource, labelRes is 0.
            // getString then throws, and the method returns null.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return application.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Application getApplication() {
        requireApplication();
        return application;
    }

    public static Context getApplicationContext() {
        return requireApplication().getApplicationContext();
    }

    public static PackageManager getPackageManager() {
        return requireApplication().getPackageManager();
    }

    public static String getPackageName() {
        return requireApplication().getPackageName();
    }

    public static Object getSystemService(String name) {
        return requireApplication().getSystemService(name);
    }

    /**
     * 获取应用程序的 Version Name
     *
     * @return 应用程序的 Version Name
     */
    public static String getVersionName() {
        // An unset application throws here, because only NameNotFoundException is caught below.
        PackageManager packageManager = getPackageManager();
        if (packageManager == null) {
            return "";
        }
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void setApplication(Application application) {
        // A later call replaces the stored application; null is rejected so the field is never
        // reset to null.
        if (application == null) {
            throw new IllegalArgumentException("application 不能为空");
        }
        ContextProvider.application = application;
    }
}
