/*
 * Runs a fixed creation sequence for SDK screens: onCreate parses intent extras through
 * getArgFromIntent, registers the activity with ActivityStack, turns the layout name from the
 * subclass into an id, then calls prepareSetContentView, setContentView, onInitializeUI and
 * onInitializeData in that order. onDestroy unregisters it again. The login-by-cache flag held in
 * LoginStatusHolder is written to the instance-state bundle and read back, so it survives
 * recreation. Font scaling is cancelled through getResources.
 */
package com.cyvenor.gamesdk.main.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.cyvenor.gamesdk.sdk.LoginStatusHolder;
import com.cyvenor.gamesdk.util.NetworkUtils;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util2.ActivityStack;
import com.cyvenor.gamesdk.util2.ResourceIds;

@SuppressWarnings("WeakerAccess")
public abstract class BaseActivity extends RootActivity {
    /**
     * Bundle key written in onSaveInstanceState and read back in onRestoreInstanceState.
     */
    public static final String KEY_MEMORY_LOGIN_STATUS = "LoginStatusMemoryCache";

    private static final String TAG = "BaseActivity";

    protected boolean checkNetwork() {
        // Returns false and shows the network-unavailable toast both when the activity is
        // finishing and when no connection is reported. Callers should stop on false.
        if (isFinishing() || !NetworkUtils.isNetworkConnected(this)) {
            ToastUtil.showToastShort(ResourceIds.getStringId("imgo_game_sdk_network_unavailable"));
            return false;
        }
        return true;
    }

    /** Resets the resource configuration to defaults, so that system font scaling is ignored. */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        try {
            // A default Configuration has fontScale 1. This runs on every getResources call, not
            // only once.
            Configuration config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
        } catch (Throwable e) {
            // Any failure is only printed, and the Resources are still returned unchanged.
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Called only when getIntent() is non-null, and before the layout exists. Subclasses copy
     * their extras into fields here.
     */
    protected void getArgFromIntent(Intent intent, Bundle savedInstanceState) {
        // override
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        if (config.fontScale != 1) {
            // Called only for its side effect of resetting the configuration. The returned
            // Resources are discarded.
            getResources();
        }
        super.onConfigurationChanged(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            getArgFromIntent(intent, savedInstanceState);
        }
        // Paired with removeActivity in onDestroy.
        ActivityStack.getInstance().pushActivity(this);
        // For example, ImgoNoticeActivity returns "imgo_game_sdk_activity_notice", which is looked
        // up here as a layout resource name.
        int layoutId = ResourceIds.getLayoutId(obtainLayoutName());
        Log.i(TAG, "layoutId : " + layoutId);
        // Runs before setContentView, so subclasses can change window attributes first.
        prepareSetContentView();
        setContentView(layoutId);
        onInitializeUI(savedInstanceState);
        // Runs after onInitializeUI, so views found there can be filled with data.
        onInitializeData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected abstract String obtainLayoutName();

    protected abstract void onInitializeUI(Bundle savedInstanceState);

    protected void onInitializeData(Bundle savedInstanceState) {
        // override
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // A missing key reads as false.
            boolean isLoginByCache = savedInstanceState.getBoolean(KEY_MEMORY_LOGIN_STATUS, false);
            LoginStatusHolder.setLoginByCache(isLoginByCache);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            boolean isLoginByCache = LoginStatusHolder.isLoggedInByCache();
            outState.putBoolean(KEY_MEMORY_LOGIN_STATUS, isLoginByCache);
        }
    }

    protected void prepareSetContentView() {
        // override
    }
}
