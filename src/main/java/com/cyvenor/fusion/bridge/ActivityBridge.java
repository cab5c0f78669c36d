/*
 * Forwards each activity lifecycle hook, with its arguments, to the IActivityBridgeConnector given
 * to the constructor, and skips the call when that connector is null. Methods that return boolean
 * pass back the connector's result and return false without a connector. postResume and postPause
 * also notify the shared LogReporter instance, and do so even when there is no connector.
 * ActivityBridgeManager calls these methods, after gating each on its FEATURE bits.
 */
package com.cyvenor.fusion.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cyvenor.fusion.common.connector.IActivityBridgeConnector;
import com.cyvenor.fusion.report.LogReporter;

public class ActivityBridge {

    /**
     * Private, so outside code must use the constructor that supplies a connector.
     */
    private ActivityBridge() {
    }

    /**
     * Set only by the constructor; there is no setter. A bridge built with null therefore stays
     * inert for its whole life, apart from the LogReporter calls.
     */
    private IActivityBridgeConnector connector = null;

    /**
     * A null argument is accepted; it makes every forwarding call below a no-op.
     */
    public ActivityBridge(final IActivityBridgeConnector connector) {
        this.connector = connector;
    }

    public void preRestart(final Activity activity) {
        if (connector != null) {
            connector.onPreRestart(activity);
        }
    }

    public void preActivityResult(final Activity activity,
                                  int requestCode, int resultCode, final Intent data) {
        if (connector != null) {
            connector.onPreActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void preRequestPermissionsResult(final Activity activity, int requestCode,
                                     final String[] permissions, final int[] grantResult) {
        if (connector != null) {
            connector.onPreRequestPermissionsResult(activity, requestCode, permissions, grantResult);
        }
    }
    /**
     * The connector methods called here and in postAttachBaseContext lack the "on" prefix that the
     * other connector methods use.
     */
    public void preAttachBaseContext(final Activity activity,final Context context){
        if (connector != null) {
            connector.preAttachBaseContext(activity, context);
        }
    }
    public void preNewIntent(final Activity activity,final Intent intent){
        if (connector != null) {
            connector.onPreNewIntent(activity, intent);
        }
    }
    public void preConfigurationChanged(final Activity activity,Configuration config){
        if (connector != null) {
            connector.onPreConfigurationChanged(activity, config);
        }
    }
    public void preCreate(final Activity activity,final Bundle savedInstanceState){
        if (connector != null) {
            connector.onPreCreate(activity, savedInstanceState);
        }
    }
    public void preWindowFocusChanged(final Activity activity,boolean hasFocus){
        if (connector != null) {
            connector.onPreWindowFocusChanged(activity, hasFocus);
        }
    }
    /**
     * Whatever the connector returns is passed back unchanged through
     * ActivityBridgeManager.preKeyDown. Without a connector the result is false.
     */
    public boolean preKeyDown(final Activity activity,int keyCode, final KeyEvent event){
        boolean hadOverride = false;
        if (connector != null) {
            hadOverride = connector.onPreKeyDown(activity, keyCode, event);
        }
        return hadOverride;

    }

    /**
     * Like every void hook here, a null connector makes this do nothing, and nothing tells the
     * caller.
     */
    public void postRestart(final Activity activity) {
        if (connector != null) {
            connector.onPostRestart(activity);
        }
    }

    public void postActivityResult(final Activity activity,
                                   int requestCode, int resultCode, final Intent data) {
        if (connector != null) {
            connector.onPostActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void postRequestPermissionsResult(final Activity activity, int requestCode,
                                      final String[] permissions, final int[] grantResult) {
        if (connector != null) {
            connector.onPostRequestPermissionsResult(activity, requestCode, permissions, grantResult);
        }
    }
    public void postAttachBaseContext(final Activity activity,final Context context){
        if (connector != null) {
            connector.postAttachBaseContext(activity, context);
        }
    }
    public void postNewIntent(final Activity activity,final Intent intent){
        if (connector != null) {
            connector.onPostNewIntent(activity, intent);
        }
    }
    public void postConfigurationChanged(final Activity activity,Configuration config){
        if (connector != null) {
            connector.onPostConfigurationChanged(activity, config);
        }
    }
    public void postCreate(final Activity activity,final Bundle savedInstanceState){
        if (connector != null) {
            connector.onPostCreate(activity, savedInstanceState);
        }
    }
    public void postWindowFocusChanged(final Activity activity,boolean hasFocus){
        if (connector != null) {
            connector.onPostWindowFocusChanged(activity, hasFocus);
        }
    }
    /**
     * Mirrors preKeyDown: the connector's result, or false when there is no connector.
     */
    public boolean postKeyDown(final Activity activity,int keyCode, final KeyEvent event){
        boolean hadOverride = false;
        if (connector != null) {
            hadOverride = connector.onPostKeyDown(activity, keyCode, event);
        }
        return hadOverride;
    }

    public void preStart(final Activity activity) {
        if (connector != null) {
            connector.onPreStart(activity);
        }
    }

    /**
     * The result reaches ActivityBridgeManager.preSaveInstanceState unchanged; false means the
     * connector was absent or returned false.
     */
    public boolean preSaveInstanceState(final Activity activity, final Bundle outState) {
        boolean hadOverride = false;
        if (connector != null) {
            hadOverride = connector.onPreSaveInstanceState(activity, outState);
        }
        return hadOverride;
    }

    public void preResume(final Activity activity) {
        if (connector != null) {
            connector.onPreResume(activity);
        }
    }

    /**
     * Same shape as preSaveInstanceState: false unless a connector is present and returns true.
     */
    public boolean preRestoreInstanceState(final Activity activity,
                                           final Bundle savedInstanceState) {
        boolean hadOverride = false;
        if (connector != null) {
            hadOverride = connector.onPreRestoreInstanceState(activity, savedInstanceState);
        }
        return hadOverride;
    }

    public void prePause(final Activity activity) {
        if (connector != null) {
            connector.onPrePause(activity);
        }
    }

    public void preStop(final Activity activity) {
        if (connector != null) {
            connector.onPreStop(activity);
        }
    }

    public void preDestroy(final Activity activity) {
        if (connector != null) {
            connector.onPreDestroy(activity);
        }
    }

    /**
     * Returns false when no connector is set, so the manager reports no override for the back
     * press.
     */
    public boolean preBackPressed(final Activity activity) {
        boolean hadOverride = false;
        if (connector != null) {
            hadOverride = connector.onPreBackPressed(activity);
        }
        return hadOverride;
    }

    public void postStart(final Activity activity) {
        if (connector != null) {
            connector.onPostStart(activity);
        }
    }

    public void postSaveInstanceState(final Activity activity, final Bundle outState) {
        if (connector != null) {
            connector.onPostSaveInstanceState(activity, outState);
        }
    }

    public void postResume(final Activity activity) {
        if (connector != null) {
            connector.onPostResume(activity);
        }

        // Sits outside the null check, so resumes are reported to LogReporter even without a
        // connector. It runs after onPostResume, so if that call throws, this line is skipped.
        LogReporter.getInstance().onActivityResumed(activity);
    }

    public void postRestoreInstanceState(final Activity activity,
                                         final Bundle savedInstanceState) {
        if (connector != null) {
            connector.onPostRestoreInstanceState(activity, savedInstanceState);
        }
    }

    public void postPause(final Activity activity) {
        if (connector != null) {
            connector.onPostPause(activity);
        }

        // Like postResume: placed after the connector call and outside its null check, so pauses
        // are always reported unless onPostPause throws.
        LogReporter.getInstance().onActivityPaused(activity);
    }

    public void postStop(final Activity activity) {
        if (connector != null) {
            connector.onPostStop(activity);
        }
    }

    public void postDestroy(final Activity activity) {
        if (connector != null) {
            connector.onPostDestroy(activity);
        }
    }

    public void postBackPressed(final Activity activity) {
        if (connector != null) {
            connector.onPostBackPressed(activity);
        }
    }
}
