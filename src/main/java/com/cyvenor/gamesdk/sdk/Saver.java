package com.cyvenor.gamesdk.sdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * Instance state of the game activity, forwarded to the SDK.
 */
public interface Saver {

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);
}
