/*
 * Keeps one process-wide volatile flag telling whether the current login came from a cached
 * session. clearLoginCache() and setLoginByCache(false) have the same effect.
 */
package com.cyvenor.gamesdk.sdk;

import android.util.Log;

public final class LoginStatusHolder {

    private static volatile boolean loggedInByCache = false;

    /**
     * 清除缓存登录状态
     */
    public static void clearLoginCache() {
        loggedInByCache = false;
    }

    public static void setLoginByCache(boolean loggedInByCache) {
        LoginStatusHolder.loggedInByCache = loggedInByCache;
    }

    /**
     * 当前是否是用户缓存中的登录态登录
     */
    public static boolean isLoggedInByCache() {
        Log.i("LoginStatusMemoryHolder", "isLoginByMemoryCache :" + loggedInByCache);
        return loggedInByCache;
    }

}
