/*
 * Acts as a thin relay that forwards each overridden lifecycle and input callback to the
 * ActivityBridgeManager singleton, once before and once after the superclass call, with itself and
 * the callback arguments. Pre hooks therefore see state before the framework acts, and post hooks
 * see it afterwards. Three pre hooks can veto: when preBackPressed, preRestoreInstanceState or
 * preSaveInstanceState returns true, both the super call and the matching post hook are skipped.
 * onKeyDown returns the superclass result whatever the hooks do.
 */
package com.cyvenor.fusion.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

public class ChannelActivity extends Activity {
    private static final String TAG = ChannelActivity.class.getName();

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext comes before onCreate, so this is the earliest point at which the
        // bridge sees the activity, both before and after the base context is set.
        ActivityBridgeManager.get().preAttachBaseContext(this, newBase);
        super.attachBaseContext(newBase);
        ActivityBridgeManager.get().postAttachBaseContext(this, newBase);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityBridgeManager.get().preActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        ActivityBridgeManager.get().postActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // True means the bridge handled back. The activity is then not finished by the default
        // behaviour, and postBackPressed is not called.
        if (ActivityBridgeManager.get().preBackPressed(this)) return;
        super.onBackPressed();
        ActivityBridgeManager.get().postBackPressed(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ActivityBridgeManager.get().preConfigurationChanged(this, newConfig);
        super.onConfigurationChanged(newConfig);
        ActivityBridgeManager.get().postConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityBridgeManager.get().preCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        ActivityBridgeManager.get().postCreate(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        ActivityBridgeManager.get().preDestroy(this);
        super.onDestroy();
        ActivityBridgeManager.get().postDestroy(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ActivityBridgeManager.get().preKeyDown(this, keyCode, event);
        // The superclass result is kept and returned, so the bridge hooks cannot change whether
        // the key counts as handled.
        boolean r = super.onKeyDown(keyCode, event);
        ActivityBridgeManager.get().postKeyDown(this, keyCode, event);
        return r;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        ActivityBridgeManager.get().preNewIntent(this, intent);
        super.onNewIntent(intent);
        ActivityBridgeManager.get().postNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        ActivityBridgeManager.get().prePause(this);
        super.onPause();
        ActivityBridgeManager.get().postPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ActivityBridgeManager.get().preRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ActivityBridgeManager.get().postRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        ActivityBridgeManager.get().preRestart(this);
        super.onRestart();
        ActivityBridgeManager.get().postRestart(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // When the bridge claims the restore, the framework's view-state restore and
        // postRestoreInstanceState are both skipped.
        if (ActivityBridgeManager.get().preRestoreInstanceState(this, savedInstanceState)) {
            return;
        }
        Log.i(TAG, "# >>> [F] super.onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        ActivityBridgeManager.get().postRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        ActivityBridgeManager.get().preResume(this);
        super.onResume();
        ActivityBridgeManager.get().postResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // When the bridge claims the save, the framework writes no view state into outState, and
        // postSaveInstanceState is not called.
        if (ActivityBridgeManager.get().preSaveInstanceState(this, outState)) {
            return;
        }
        Log.i(TAG, "# >>> [F] super.onSaveInstanceState");
        super.onSaveInstanceState(outState);
        ActivityBridgeManager.get().postSaveInstanceState(this, outState);
    }

    @Override
    protected void onStart() {
        ActivityBridgeManager.get().preStart(this);
        super.onStart();
        ActivityBridgeManager.get().postStart(this);
    }

    @Override
    protected void onStop() {
        ActivityBridgeManager.get().preStop(this);
        super.onStop();
        ActivityBridgeManager.get().postStop(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityBridgeManager.get().preWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        ActivityBridgeManager.get().postWindowFocusChanged(this, hasFocus);
    }
}
