/*
 * Holds the process's Application in a static field and exposes its common Context services as
 * static methods, so SDK code can reach them without a Context argument. attach must run before
 * any accessor. Each accessor calls requireApplication first, which throws NullPointerException
 * with a message while nothing is attached. isAttach lets callers check that state without the
 * exception.
 */
package com.cyvenor.gamesdk.sdk;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;

import com.cyvenor.gamesdk.crashhandler.ImgoGameSDKCrashHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Objects;

public final class ImgoGameApplicationWrapper {

    private static Application application;

    /**
     * 安装异常捕获处理器
     */
    static void installCrashHandler() {
        // The current default handler is handed to the new handler rather than dropped; calling
        // this twice puts one SDK handler inside another.
        Thread.setDefaultUncaughtExceptionHandler(new ImgoGameSDKCrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
    }

    static void attach(Application app) {
        // A null app is rejected with IllegalArgumentException, so attach never sets the field to
        // null. A later attach replaces the stored application.
        if (app == null) {
            throw new IllegalArgumentException("Context 不能为空");
        }
        application = app;
    }

    /**
     * Used only as a check: callers ignore the result and read the field directly.
     */
    private static Context requireApplication() {
        return Objects.requireNonNull(application, "ImgoGameApplicationWrapper is not attach to application!");
    }

    public static Context getAppContext() {
        requireApplication();
        return application.getApplicationContext();
    }

    public static Application getApplication(){
        requireApplication();
        return application;
    }

    public static ApplicationInfo getApplicationInfo() {
        requireApplication();
        return application.getApplicationInfo();
    }

    public static AssetManager getAssets() {
        requireApplication();
        return application.getAssets();
    }

    public static File getCacheDir() {
        requireApplication();
        return application.getCacheDir();
    }

    public static ContentResolver getContentResolver() {
        requireApplication();
        return application.getContentResolver();
    }

    public static File getFilesDir() {
        requireApplication();
        return application.getFilesDir();
    }

    public static Looper getMainLooper() {
        requireApplication();
        return application.getMainLooper();
    }

    public static PackageManager getPackageManager() {
        requireApplication();
        return application.getPackageManager();
    }

    public static String getPackageName() {
        requireApplication();
        return application.getPackageName();
    }

    public static Resources getResources() {
        requireApplication();
        return application.getResources();
    }

    public static SharedPreferences getSharedPreferences(String name) {
        requireApplication();
        // Always opens private preferences; callers cannot choose the mode.
        return application.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static Object getSystemService(String name) {
        requireApplication();
        return application.getSystemService(name);
    }

    public static String getVersionName() {
        PackageManager packageManager = getPackageManager();
        // getPackageManager already throws when nothing is attached, so this empty string covers
        // only a null manager. An unknown package name also yields an empty string.
        if (packageManager == null) {
            return "";
        }
        try {
            return packageManager.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isAttach(){
        return application != null;
    }

    public static FileInputStream openFileInput(String name) throws FileNotFoundException {
        requireApplication();
        return application.openFileInput(name);
    }

    public static FileOutputStream openFileOutput(String name) throws FileNotFoundException {
        requireApplication();
        return application.openFileOutput(name, Context.MODE_PRIVATE);
    }

    /**
     * 使用 app context 启动时，需要为 activity intent 添加 FLAG_ACTIVITY_NEW_TASK 标识
     */
    public static void startActivityWithAppContext(Intent intent) {
        requireApplication();
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. The
        // flag is added to the caller's own Intent object, so it stays set if that Intent is
        // reused.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getAppContext().startActivity(intent);
    }
}
