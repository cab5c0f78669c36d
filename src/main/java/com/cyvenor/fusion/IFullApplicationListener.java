package com.cyvenor.fusion;

import android.app.Application;
import android.content.Context;

/**
 * An application listener that is also called in the app's other processes.
 */
public interface IFullApplicationListener extends IApplicationListener {
    void attachSubprocessBaseContext(Application application, Context context);

    void onSubprocessCreate(Application application);
}
