package com.cyvenor.android.tracker;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

/**
 * Tracker for page, role and purchase events. No analytics service is bundled with the app, so
 * the events are written to the log.
 */
public class SecondaryTracker {
    private static final String TAG = "SecondaryTracker";

    public void init(Application application) {
        Log.d(TAG, "init");
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void roleBehavior(int dataType, String userId, String unionId, String serverId, String serverName,
                             String roleId, String roleName, String roleLevel) {
        Log.d(TAG, "role " + dataType + " " + roleId + " " + roleLevel);
    }

    public void purchase(String userId, String unionId, String orderId, int payType, String productId,
                         String productName, String productDesc, int amount, String serverId, String serverName,
                         String roleId, String roleName, String roleLevel, boolean success, String failDetail) {
        Log.d(TAG, "purchase " + orderId + " " + amount + " " + success);
    }
}
