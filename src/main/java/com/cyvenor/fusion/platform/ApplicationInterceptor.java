package com.cyvenor.fusion.platform;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.cyvenor.fusion.common.IApplicationInterceptor;

/**
 * Every hook returns false, so attachBaseContext, onCreate, onConfigurationChanged and onTerminate
 * are never intercepted and the normal Application handling always runs.
 */
public class ApplicationInterceptor implements IApplicationInterceptor {
    /**
     * 拦截 Application{@code Application#attachBaseContext} 操作
     *
     * @param application Application 对象
     * @param context     上下文对象
     * @return true 拦截, false 不拦截
     */
    @Override
    public boolean handleAttachBaseContext(Application application, Context context) {
        return false;
    }

    /**
     * 拦截 Application #onCreate 操作
     *
     * @param application Application 对象
     * @return true 拦截, false 不拦截
     */
    @Override
    public boolean handleOnCreate(Application application) {
        return false;
    }

    /**
     * 拦截 Application #onConfigurationChanged 操作
     *
     * @param application Application 对象
     * @param newConfig   Configuration 对象
     * @return true 拦截, false 不拦截
     */
    @Override
    public boolean handleOnConfigurationChanged(Application application, Configuration newConfig) {
        return false;
    }

    /**
     * 拦截 Application #onTerminate 操作
     *
     * @param application Application 对象
     * @return true 拦截, false 不拦截
     */
@Override
    public boolean handleOnTerminate(Application application) {
        return false;
    }
}
