package com.cyvenor.gamesdk.sdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * Lifecycle callbacks of the game activity, forwarded to the SDK.
 */
public interface Lifecycle {

    void onCreate(Activity activity);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);
}
