/*
 * Relays host activity lifecycle and callback events to the game SDK singleton from
 * ImgoGameSDK.getInstance(). Each event arrives as a pre hook and a post hook. Every pre hook here
 * is empty or returns false, so all forwarding happens in the post hooks, which mostly log a tag
 * line and then pass the same activity and arguments straight through. onPostCreate also marks
 * ImgoSDK as init-requested first, onPostKeyDown forwards nothing, and the class keeps no state
 * beyond its log tag.
 */
package com.cyvenor.fusion.universal.connector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.cyvenor.fusion.common.connector.IActivityBridgeConnector;
import com.cyvenor.fusion.platform.ImgoSDK;
import com.cyvenor.gamesdk.sdk.ImgoGameSDK;

public class ActivityBridgeConnector implements IActivityBridgeConnector {
    /**
     * Simple class name used as the log tag, so every forwarded event is logged under the
     * connector's own name.
     */
    private static final String TAG = ActivityBridgeConnector.class.getSimpleName();

    /**
     * Neither attach-base-context hook forwards anything;
     * ApplicationBridgeConnector.attachBaseContext is where the game SDK is handed the
     * application's base context.
     */
    @Override
    public void preAttachBaseContext(Activity activity, Context newBase) {}

    @Override
    public void postAttachBaseContext(Activity activity, Context newBase) {}

    @Override
    public void onPreActivityResult(Activity context, int requestCode, int resultCode, Intent data) {}

    /**
     * Forwards the result after the host has handled it, with the request code, result code and
     * data Intent unchanged; data may be null when the finished activity returned no Intent.
     */
    @Override
    public void onPostActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "# >>> [P] onActivityResult");
        ImgoGameSDK.getInstance().onActivityResult(context, requestCode, resultCode, data);
    }

    /**
     * Returns false without doing any work; back presses reach the game SDK through
     * onPostBackPressed.
     */
    @Override
    public boolean onPreBackPressed(Activity context) {
        return false;
    }

    @Override
    public void onPostBackPressed(Activity context) {
        Log.i(TAG, "# >>> [P] onBackPressed");
        ImgoGameSDK.getInstance().onBackPressed(context);
    }

    @Override
    public void onPreConfigurationChanged(Activity context, Configuration newConfig) {}

    @Override
    public void onPostConfigurationChanged(Activity context, Configuration newConfig) {
        Log.i(TAG, "# >>> [P] onConfigurationChanged");
        ImgoGameSDK.getInstance().onConfigurationChanged(context, newConfig);
    }

    @Override
    public void onPreCreate(Activity context, Bundle savedInstanceState) {}

    /**
     * Sets the platform SDK's init-requested flag before the game SDK receives onCreate, so the
     * flag is already set when the game SDK handles the created activity.
     */
    @Override
    public void onPostCreate(Activity context, Bundle savedInstanceState) {
        Log.i(TAG, "# >>> [P] onCreate");
        ImgoSDK.getInstance().setInitRequested();
        ImgoGameSDK.getInstance().onCreate(context, savedInstanceState);
    }

    @Override
    public void onPreDestroy(Activity context) {}

    @Override
    public void onPostDestroy(Activity context) {
        Log.i(TAG, "# >>> [P] onDestroy");
        ImgoGameSDK.getInstance().onDestroy(context);
    }

    /**
     * Both key hooks return false and neither calls the game SDK, so key presses are not
     * forwarded.
     */
    @Override
    public boolean onPreKeyDown(Activity context, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onPostKeyDown(Activity context, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onPreNewIntent(Activity context, Intent intent) {}

    /**
     * Forwards the new Intent unchanged; unlike the other forwarding post hooks, it writes no log
     * line.
     */
    @Override
    public void onPostNewIntent(Activity context, Intent intent) {
        ImgoGameSDK.getInstance().onNewIntent(context, intent);
    }

    @Override
    public void onPrePause(Activity context) {}

    @Override
    public void onPostPause(Activity context) {
        Log.i(TAG, "# >>> [P] onPause");
        ImgoGameSDK.getInstance().onPause(context);
    }

    @Override
    public void onPreRequestPermissionsResult(Activity context, int requestCode, String[] permissions,int[] grantResults) {}

    /**
     * Passes the permission arrays through as received; they are parallel, so grantResults[i] is
     * the outcome for permissions[i].
     */
    @Override
    public void onPostRequestPermissionsResult(Activity context, int requestCode, String[] permissions,int[] grantResults) {
        Log.i(TAG, "# >>> [P] onRequestPermissionsResult");
        ImgoGameSDK.getInstance().onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }

    @Override
    public void onPreRestart(Activity context) {}

    @Override
    public void onPostRestart(Activity context) {
        Log.i(TAG, "# >>> [P] onRestart");
        ImgoGameSDK.getInstance().onRestart(context);
    }

    /**
     * Both pre state hooks, restore and save, return false and do nothing else; the bundle reaches
     * the game SDK in the matching post hook.
     */
    @Override
    public boolean onPreRestoreInstanceState(Activity context, Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void onPostRestoreInstanceState(Activity context, Bundle savedInstanceState) {
        Log.i(TAG, "# >>> [P] onRestoreInstanceState");
        ImgoGameSDK.getInstance().onRestoreInstanceState(context, savedInstanceState);
    }

    @Override
    public void onPreResume(Activity context) {}

    @Override
    public void onPostResume(Activity context) {
        Log.i(TAG, "# >>> [P] onResume");
        ImgoGameSDK.getInstance().onResume(context);
    }

    @Override
    public boolean onPreSaveInstanceState(Activity context, Bundle outState) {
        return false;
    }

    /**
     * Passes the same outState object the host received, so whatever the game SDK puts in it is
     * part of the saved state.
     */
    @Override
    public void onPostSaveInstanceState(Activity context, Bundle outState) {
        Log.i(TAG, "# >>> [P] onSaveInstanceState");
        ImgoGameSDK.getInstance().onSaveInstanceState(context, outState);
    }

    @Override
    public void onPreStart(Activity context) {}

    @Override
    public void onPostStart(Activity context) {
        Log.i(TAG, "# >>> [P] onStart");
        ImgoGameSDK.getInstance().onStart(context);
    }

    @Override
    public void onPreStop(Activity context) {}

    @Override
    public void onPostStop(Activity context) {
        Log.i(TAG, "# >>> [P] onStop");
        ImgoGameSDK.getInstance().onStop(context);
    }

    @Override
    public void onPreWindowFocusChanged(Activity context, boolean hasFocus) {}

    /**
     * Forwards every focus change, whether gained or lost, with hasFocus telling which.
     */
    @Override
    public void onPostWindowFocusChanged(Activity context, boolean hasFocus) {
        Log.i(TAG, "# >>> [P] onWindowFocusChanged");
        ImgoGameSDK.getInstance().onWindowFocusChanged(context, hasFocus);
    }
}
