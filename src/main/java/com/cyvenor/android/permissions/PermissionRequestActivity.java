/*
 * Runs a permission request inside a dedicated activity and reports each permission back to a
 * PermissionCallback. start keeps the callback in a static map under a nanoTime tag and passes
 * only the tag and the permission names in the Intent. onCreate finishes at once when the
 * permissions extra is missing or the tag is 0, and reports an empty request as a single grant of
 * "". Otherwise it requests the permissions on API 23 and up, and below that reports every
 * permission granted. Every result passes through code that removes the callback from the map
 * first.
 */
package com.cyvenor.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.Arrays;
import java.util.HashMap;

public class PermissionRequestActivity extends Activity {

    /**
     * Callbacks cannot travel in an Intent. Each entry is removed when its results are dispatched,
     * which onDestroy does as for an interrupted request if none came, so a callback fires once.
     */
    private static HashMap<Long, PermissionCallback> callbacks = new HashMap<>();
    /**
     * This is null if onCreate finished before reading the extra, and in that case the containsKey
     * check in onDestroy finds nothing.
     */
    private Long callbackTag;

    static void start(Context context, String[] permissions, PermissionCallback callback) {
        Intent intent = new Intent(context, PermissionRequestActivity.class);
        intent.putExtra("permissions", permissions);
        // NEW_TASK lets start launch the activity from a Context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        long callbackTag = System.nanoTime();
        intent.putExtra("callback_tag", callbackTag);
        callbacks.put(callbackTag, callback);
        context.startActivity(intent);
    }

    void dispatchResults(String[] permissions, int[] grantResults, boolean[] rationale) {
        // The activity finishes first. The later check for the tag in onDestroy then finds
        // nothing.
        finish();
        int length = permissions.length;
        PermissionCallback callback = callbacks.remove(callbackTag);
        if (callback == null)
            return;

        // The last flag is true only at the final index. With three permissions the callback sees
        // false, false, true.
        for (int i = 0; i < length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // If the system would still show a rationale, the denial is passed false as its
                // second argument; if it would not, the denial is passed true.
                if (rationale[i]) {
                    callback.onDenied(permissions[i], false, i == length - 1);
                } else {
                    callback.onDenied(permissions[i], true, i == length - 1);
                }
            } else {
                callback.onGranted(permissions[i], i == length - 1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!getIntent().hasExtra("permissions")) {
            finish();
            return;
        }

        String[] permissions = getIntent().getStringArrayExtra("permissions");
        callbackTag = getIntent().getLongExtra("callback_tag", 0);
        if (callbackTag == 0) {
            finish();
            return;
        }

        if (permissions.length == 0) { // no permissions requested
            PermissionCallback callback = callbacks.remove(callbackTag);
            finish();
            if (callback != null) {
                callback.onGranted("", true);
            }
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 100 is the only code that onRequestPermissionsResult handles.
            requestPermissions(permissions, 100);
        } else {
            PermissionCallback callback = callbacks.remove(callbackTag);
            finish();

            int length = permissions.length;
            if (callback != null) {
                for (int i = 0; i < length; i++) {
                    // Android 6.x 以下为已经授予
                    callback.onGranted(permissions[i], i == length - 1);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (callbacks.containsKey(callbackTag)) {
            // Runs when the activity is destroyed while its callback is still registered, for
            // example before the system answered. The empty arrays make onRequestPermissionsResult
            // report every requested permission as denied.
            onRequestPermissionsResult(100, new String[0], new int[0]);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // An interrupted request comes back with empty arrays. It counts as cancelled:
                // each permission asked for is reported denied.
                if (permissions.length == 0) {
                    permissions = getIntent().getStringArrayExtra("permissions");
                    grantResults = new int[permissions.length];
                    Arrays.fill(grantResults, PackageManager.PERMISSION_DENIED);
                }
                // Rationale flags are sampled for each permission at dispatch time and passed
                // along with the grant results.
                boolean[] rationale = new boolean[permissions.length];
                for (int i = 0; i < permissions.length; i++) {
                    rationale[i] = shouldShowRequestPermissionRationale(permissions[i]);
                }
                dispatchResults(permissions, grantResults, rationale);
                break;
        }
    }
}
