/*
 * Carries the user's answer to the rationale back into the request flow. proceed issues the stored
 * permissions through PermissionRequester.dispatchRequest under the stored request code. cancel
 * tells the request that the rationale was declined. The activity and the request are both held
 * weakly, so if either has been collected the matching action does nothing.
 */
package com.cyvenor.android.permissions.runtime.rationale;

import android.app.Activity;

import com.cyvenor.android.permissions.callback.PermissionCallback;
import com.cyvenor.android.permissions.runtime.PermissionRequester;
import com.cyvenor.android.permissions.runtime.request.LatchedPermissionRequest;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class RationaleCallback implements PermissionCallback {

    private final WeakReference<Activity> activityHolder; 

    private final WeakReference<LatchedPermissionRequest> requestHolder; 

    private final String[] permissions;
    private final int requestCode;

    public RationaleCallback(Activity activity, LatchedPermissionRequest request, 
            String[] permissions, int requestCode) {
        activityHolder = new WeakReference<Activity>(activity);
        requestHolder = new WeakReference<LatchedPermissionRequest>(request);
        // Copied so that later changes to the caller's array do not alter what proceed requests.
        this.permissions = Arrays.copyOf(permissions, permissions.length);
        this.requestCode = requestCode;
    }

    @Override
    public void cancel() {
        LatchedPermissionRequest request = requestHolder.get();
        if (request == null) {
            return;
        }
        request.onRationaleCancelled();
    }

    @Override
    public void proceed() {
        Activity activity = activityHolder.get();
        if (activity == null) {
            return;
        }
        PermissionRequester.dispatchRequest(activity, permissions, requestCode);
    }

}
