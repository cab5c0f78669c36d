/*
 * Lets an optional platform module take over Application lifecycle events. The lazily created
 * singleton reflectively looks up one fixed class name and keeps an instance of it as
 * IApplicationInterceptor. Each handle method forwards to that instance and returns its answer.
 * When the class is absent or cannot be built, each handle method returns false, telling the
 * caller the event was not handled.
 */
package com.cyvenor.fusion.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.lang.reflect.InvocationTargetException;

public class ApplicationInterceptor {

    private static final String TAG = "ApplicationInterceptor";
    private IApplicationInterceptor platformInterceptor;

    private static class InstanceHolder {
        private static final ApplicationInterceptor INSTANCE = new ApplicationInterceptor();
    }

    private ApplicationInterceptor() {
        // The loaded class must implement IApplicationInterceptor; otherwise this cast throws
        // while the singleton is first created. A null result casts fine and leaves the platform
        // interceptor unset.
        platformInterceptor = (IApplicationInterceptor) loadPlatformInterceptor();
    }

    private Object loadPlatformInterceptor() {
        Object platformAction = null;
        try {
            // A missing class is the expected case and is silently ignored. The other reflection
            // failures print a stack trace, and all of them leave the result null.
            Class<?> platformActionClass = Class.forName("com.cyvenor.fusion.platform.ApplicationInterceptor");
            platformAction = platformActionClass.getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            // ignored
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return platformAction;
    }

    public static ApplicationInterceptor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returning true means the platform module handled the call; false also covers having no
     * platform module at all.
     */
    public boolean handleAttachBaseContext(Application application, Context base) {
        if (platformInterceptor != null) {
            return platformInterceptor.handleAttachBaseContext(application, base);
        }
        return false;
    }

    public boolean handleOnConfigurationChanged(Application application, Configuration newConfig) {
        if (platformInterceptor != null) {
            return platformInterceptor.handleOnConfigurationChanged(application, newConfig);
        }
        return false;
    }

    public boolean handleOnCreate(Application application) {
        if (platformInterceptor != null) {
            return platformInterceptor.handleOnCreate(application);
        }
        return false;
    }

    public boolean handleOnTerminate(Application application) {
        if (platformInterceptor != null) {
            return platformInterceptor.handleOnTerminate(application);
        }
        return false;
    }
}
