/*
 * Application subclass that passes each lifecycle callback it overrides to the
 * MangoApplicationImpl singleton. It always calls the framework method first and hands over
 * itself.
 */
package com.evlarix.mergeblock;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.cyvenor.fusion.MangoApplicationImpl;

/**
 * The game's Application: hands every Application callback to the channel SDK.
 */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super, so the SDK gets a context that is already attached; this is the
        // earliest hook in the process, before onCreate.
        MangoApplicationImpl.getInstance().attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MangoApplicationImpl.getInstance().onCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MangoApplicationImpl.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        MangoApplicationImpl.getInstance().onLowMemory(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        MangoApplicationImpl.getInstance().onTerminate(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        MangoApplicationImpl.getInstance().onTrimMemory(this, level);
    }
}
