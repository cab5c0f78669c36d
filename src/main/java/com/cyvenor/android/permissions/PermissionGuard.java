/*
 * Base class that forwards permission outcomes to a PermissionHost and ignores each notification
 * when no host is set. showAppRationale looks up the string resource id for "app_name" and passes
 * it to onProceed. By default onProceed ignores the context and that id and simply calls proceed
 * on the callback. cancel tells the host the flow has finished.
 */
package com.cyvenor.android.permissions;

import android.content.Context;

import com.cyvenor.android.permissions.callback.PermissionCallback;
import com.cyvenor.gamesdk.util2.ResourceIds;

public class PermissionGuard {
    private static final String TAG = "g";

    protected PermissionHost listener = null;

    private PermissionGuard() {

    }

    public PermissionGuard(PermissionHost listener) {
        this.listener = listener;
    }

    protected void cancel() {
        if (listener != null) {
            listener.onFinished();
        }
    }

    protected void onProceed(final Context context,
                             int appNameId,
                             final PermissionCallback callback) {
        callback.proceed();
    }

    protected void showAppRationale(Context context,
                                    PermissionCallback callback) {
        onProceed(context, ResourceIds.getStringId("app_name"), callback);
    }
    protected void notifyGranted(String... permission) {
        if (listener != null) {
            listener.onGranted(permission);
        }
    }

    protected void notifyDenied(String... permission) {
        if (listener != null) {
            listener.onDenied(permission);
        }
    }

    /**
     * Reports through onDenied, exactly like notifyDenied, so the host gets no separate signal for
     * a repeated denial.
     */
    protected void notifyDeniedAgain(String... permission) {
        if (listener != null) {
            listener.onDenied(permission);
        }
    }

}
