/*
 * Takes login, order and purchase events and writes a short debug line for each under the
 * PrimaryTracker tag. Nothing is stored, so the methods may be called in any order.
 */
package com.cyvenor.android.tracker;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

/**
 * Tracker for login, order and purchase events. No analytics service is bundled with the app, so
 * the events are written to the log.
 */
public class PrimaryTracker {
    private static final String TAG = "PrimaryTracker";

    /**
     * The application is not read; init only logs.
     */
    public void init(Application application) {
        Log.d(TAG, "init");
    }

    public void register(String channel, String version, boolean enable) {
        Log.d(TAG, "register " + channel + " " + version + " " + enable);
    }

    /**
     * Empty; nothing is released when an activity is destroyed.
     */
    public void onDestroy(Activity activity) {
    }

    public void login(int channel, String userId, String unionId, String account, boolean success, String failDetail) {
        // Only the channel, user id and success flag go into the line; union id, account and
        // failure detail are not written.
        Log.d(TAG, "login " + channel + " " + userId + " " + success);
    }

    public void purchase(String userId, String unionId, String orderId, int payType, String productId,
                         String productName, String productDesc, int amount, String serverId, String serverName,
                         String roleId, String roleName, String roleLevel, boolean success, String failDetail) {
        // Of the fifteen arguments, only order id, amount and success are written.
        Log.d(TAG, "purchase " + orderId + " " + amount + " " + success);
    }

    public void order(String userId, String unionId, String orderId, int payType, String productId,
                      String productName, String productDesc, int amount, String serverId, String serverName,
                      String roleId, String roleName, String roleLevel, boolean success, String failDetail) {
        // Writes the same three fields as purchase, under an "order" prefix.
        Log.d(TAG, "order " + orderId + " " + amount + " " + success);
    }
}
