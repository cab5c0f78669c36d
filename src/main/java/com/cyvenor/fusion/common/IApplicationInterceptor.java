/*
 * Declares hooks that receive the Application at create, terminate, configuration change and
 * base-context attach, each returning a boolean.
 */
package com.cyvenor.fusion.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 说明： 拦截Application - Application路由接口
 */
public interface IApplicationInterceptor {

    boolean handleOnCreate(Application app);
    boolean handleOnTerminate(Application app);
    boolean handleOnConfigurationChanged(Application app, Configuration config);
    boolean handleAttachBaseContext(Application app, Context base);
}
