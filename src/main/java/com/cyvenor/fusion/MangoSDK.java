/*
 * Public entry point of the SDK: a lazily created singleton whose methods each forward to the
 * Coordinator singleton. It adds only a log line before init, login, logout, pay and exit.
 * Lifecycle methods take the Activity plus the arguments of the matching Activity callback and
 * pass them on unchanged. No state is kept here, so the accessors for ids, activity, context and
 * token return what Coordinator holds at the time of the call.
 */
package com.cyvenor.fusion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.cyvenor.fusion.certification.CertificateListener;
import com.cyvenor.fusion.certification.QueryCertificationListener;
import com.cyvenor.fusion.parameters.ExtraDataParameters;
import com.cyvenor.fusion.parameters.PaymentParameters;

public class MangoSDK {
    private static final String TAG = MangoSDK.class.getSimpleName();
    
    /**
     * The private constructor leaves getInstance as the only way to obtain the object.
     */
    private MangoSDK() {}
    
    public static MangoSDK getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    /**
     * The nested holder defers creating INSTANCE until getInstance first touches it. JVM class
     * initialization runs once, so concurrent first calls all receive the same object.
     */
    private static class InstanceHolder {
        private static final MangoSDK INSTANCE = new MangoSDK();
    }
    
    /**
     * Forwards to Coordinator.onPostCreate rather than a method named onCreate.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Coordinator.getInstance().onPostCreate(activity, savedInstanceState);
    }
    
    public void onNewIntent(Activity activity, Intent intent) {
        Coordinator.getInstance().onNewIntent(activity, intent);
    }
    
    public void onRestart(Activity activity) {
        Coordinator.getInstance().onRestart(activity);
    }
    
    public void onStart(Activity activity) {
        // Routed to Coordinator.onActivityStarted. The other lifecycle forwards keep their names
        // on the Coordinator side, except onCreate and attachBaseContext.
        Coordinator.getInstance().onActivityStarted(activity);
    }
    
    public void onResume(Activity activity) {
        Coordinator.getInstance().onResume(activity);
    }
    
    public void onPause(Activity activity) {
        Coordinator.getInstance().onPause(activity);
    }
    
    public void onStop(Activity activity) {
        Coordinator.getInstance().onStop(activity);
    }
    
    public void onDestroy(Activity activity) {
        Coordinator.getInstance().onDestroy(activity);
    }
    
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        Coordinator.getInstance().onSaveInstanceState(activity, outState);
    }
    
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        Coordinator.getInstance().onRestoreInstanceState(activity, savedInstanceState);
    }
    
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Coordinator.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }
    
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        Coordinator.getInstance().onWindowFocusChanged(activity, hasFocus);
    }
    
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Coordinator.getInstance().onConfigurationChanged(activity, newConfig);
    }
    
    public void attachBaseContext(Activity activity, Context newBase) {
        // The new base context goes to Coordinator.onAttach together with the Activity.
        Coordinator.getInstance().onAttach(activity, newBase);
    }
    
    public void onBackPressed(Activity activity) {
        Coordinator.getInstance().onBackPressed(activity);
    }
    
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Coordinator.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
    
    /**
     * Version values come from VersionInfo, not from Coordinator, unlike the forwarding methods.
     */
    public String versionName() {
        return VersionInfo.getVersionName();
    }
    
    public int versionCode() {
        return VersionInfo.getVersionCode();
    }
    
    public void init(Activity activity, IMangoListener listener) {
        // The listener is logged through its toString before Coordinator.initialize receives it.
        Log.i(TAG, "# >>> [F] init: "+listener);
        Coordinator.getInstance().initialize(activity, listener);
    }
    
    public String getAppId() {
        return Coordinator.getInstance().getAppId();
    }
    
    public String getAppKey() {
        return Coordinator.getInstance().getAppKey();
    }
    
    public String getChannelId() {
        return Coordinator.getInstance().getChannelId();
    }
    
    public Activity getActivity() {
        return Coordinator.getInstance().getActivity();
    }
    
    public Context getContext() {
        return Coordinator.getInstance().getContext();
    }
    
    public void login(Activity activity) {
        Log.i(TAG, "# >>> [F] login");
        Coordinator.getInstance().login(activity);
    }
    
    public void logout(Activity activity) {
        Log.i(TAG, "# >>> [F] logout");
        Coordinator.getInstance().logout(activity);
    }
    
    public void pay(Activity activity, PaymentParameters payment) {
        Log.i(TAG, "# >>> [F] pay");
        Coordinator.getInstance().pay(activity, payment);
    }
    
    public void exit(Activity activity, IMangoExitListener listener) {
        Log.i(TAG, "# >>> [F] exit");
        Coordinator.getInstance().exit(activity, listener);
    }
    
    public MangoToken getMangoToken() {
        // Reads Coordinator.getToken afresh on each call; the result can differ before and after
        // login or logout.
        return Coordinator.getInstance().getToken();
    }
    
    public void submitExtraData(Activity activity, ExtraDataParameters extraData) {
        Coordinator.getInstance().submitExtraData(activity, extraData);
    }

    /**
     * Forwarded to Coordinator.requestCertificate, while queryCertification below keeps its name
     * on the Coordinator side.
     */
    public void openCertificate(Activity activity, CertificateListener listener) { Coordinator.getInstance().requestCertificate(activity, listener); }

    public void queryCertification(Activity activity, QueryCertificationListener listener) { Coordinator.getInstance().queryCertification(activity, listener); }

    public void killAppProcesses() {
        // Delegates to Coordinator.killProcess; this class does nothing after that call.
        Coordinator.getInstance().killProcess();
    }
}
