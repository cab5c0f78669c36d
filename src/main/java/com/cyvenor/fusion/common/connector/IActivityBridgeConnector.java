/*
 * Declares pre and post hooks around each Activity callback. Each hook gets the activity plus that
 * callback's own arguments. Most hooks return nothing. The back-press, key-down, restore-state and
 * save-state hooks return a boolean for the caller to act on.
 */
package com.cyvenor.fusion.common.connector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

public interface IActivityBridgeConnector {
    /**
     * Both hooks receive the new base context that Activity.attachBaseContext is given.
     */
    void preAttachBaseContext(Activity activity, Context newBase);
    void postAttachBaseContext(Activity activity, Context newBase);
    void onPreActivityResult(Activity context, int requestCode, int resultCode, Intent data);
    void onPostActivityResult(Activity context, int requestCode, int resultCode, Intent data);
    /**
     * The pre hook returns a boolean, while onPostBackPressed is void.
     */
    boolean onPreBackPressed(Activity context);
    void onPostBackPressed(Activity context);
    void onPreConfigurationChanged(Activity context, Configuration newConfig);
    void onPostConfigurationChanged(Activity context, Configuration newConfig);
    void onPreCreate(Activity context, Bundle savedInstanceState);
    void onPostCreate(Activity context, Bundle savedInstanceState);
    void onPreDestroy(Activity context);
    void onPostDestroy(Activity context);
    /**
     * Both key-down hooks return a boolean, matching the boolean that Activity.onKeyDown returns.
     */
    boolean onPreKeyDown(Activity context, int keyCode, KeyEvent event);
    boolean onPostKeyDown(Activity context, int keyCode, KeyEvent event);
    void onPreNewIntent(Activity context, Intent intent);
    void onPostNewIntent(Activity context, Intent intent);
    void onPrePause(Activity context);
    void onPostPause(Activity context);
    /**
     * Both permission hooks carry the request code, the permission names and the grant results in
     * matching order.
     */
    void onPreRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults);
    void onPostRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults);
    void onPreRestart(Activity context);
    void onPostRestart(Activity context);
    /**
     * Only the pre hooks for restoring and saving instance state return a boolean; their post
     * hooks are void.
     */
    boolean onPreRestoreInstanceState(Activity context, Bundle savedInstanceState);
    void onPostRestoreInstanceState(Activity context, Bundle savedInstanceState);
    void onPreResume(Activity context);
    void onPostResume(Activity context);
    boolean onPreSaveInstanceState(Activity context, Bundle outState);
    void onPostSaveInstanceState(Activity context, Bundle outState);
    void onPreStart(Activity context);
    void onPostStart(Activity context);
    void onPreStop(Activity context);
    void onPostStop(Activity context);
    /**
     * hasFocus is the window focus value that Activity.onWindowFocusChanged receives.
     */
    void onPreWindowFocusChanged(Activity context, boolean hasFocus);
    void onPostWindowFocusChanged(Activity context, boolean hasFocus);
}
