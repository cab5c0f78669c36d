package com.cyvenor.fusion;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * An application listener named in the manifest's meta-data; called in the main process.
 */
public interface IApplicationListener {
    void attachBaseContext(Application application, Context context);

    void onCreate(Application application);

    void onTerminate(Application application);

    void onConfigurationChanged(Application application, Configuration configuration);
}
