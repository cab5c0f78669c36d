/*
 * Runs a runtime permission request for the fixed PERMISSIONS list and reports each outcome to a
 * LatchedPermissionRequest. requestPermissions registers the request under a single request code
 * and arms its latch with the list length. It then reports permissions already held as granted,
 * and either shows a rationale (whose proceed reaches dispatchRequest) or dispatches at once. The
 * hosting activity must pass its result into onPermissionsResult, which finds the request under
 * that same code, splits the results into granted and denied, and notifies it.
 */
package com.cyvenor.android.permissions.runtime;

import android.Manifest;
import android.app.Activity;

import com.cyvenor.android.permissions.PermissionUtils;
import com.cyvenor.android.permissions.runtime.rationale.RationaleCallback;
import com.cyvenor.android.permissions.runtime.request.LatchedPermissionRequest;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>处理运行时权限管理类. 
 */
public class PermissionRequester {

    /*
     * WARNING: 申请的动态权限必须在 AndroidManifest.xml 文件中添加以 <uses-permission/> 声明过的. 
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

    private static final String TAG = "a"; 

    /**
     * Evaluates to 65295. This one code is used both to register the pending request and to match
     * results, so results carrying any other code are ignored.
     */
    private static final int REQUEST_CODE_APP_LEVEL = 65303 - 8;

    /**
     * Static state shared by both entry points. Only REQUEST_CODE_APP_LEVEL is ever used as a key,
     * so each new request replaces the previous one. The weak reference means a request nobody
     * else holds can be collected, and its results are then dropped.
     */
    private static ConcurrentHashMap<Integer, WeakReference<Object>>
    pendingCallbacks = new ConcurrentHashMap<Integer, WeakReference<Object>>();

    private PermissionRequester() {
        // To override default constructor in order to prevent it from instantiation. 
    }

    /**
     * 收到动态权限结果后的统一入口.
     * Use in Activities.
     */
    public static void onPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        int currentReqCode = REQUEST_CODE_APP_LEVEL;
        if (requestCode == currentReqCode) {
            // Stays null when nothing was registered or the request has been collected; in both
            // cases no notification is sent.
            LatchedPermissionRequest request = null;
            {
                WeakReference<Object> old = pendingCallbacks.get(REQUEST_CODE_APP_LEVEL);
                if (old != null) {
                    Object callback = old.get();
                    if (callback instanceof LatchedPermissionRequest) {
                        request = ((LatchedPermissionRequest) callback);
                    }
                }
            }
            if (request != null) {
                List<String> allowedList = new LinkedList<String>();
                List<String> deniedList = new LinkedList<String>();
                // collectResults pairs grantResults by index with the permissions last stored on
                // the request, giving 1 for granted and 0 for denied.
                Map<String, Integer> results = request.collectResults(grantResults);
                for (Iterator<Map.Entry<String, Integer>> it = results.entrySet().iterator(); it.hasNext();) {
                    Map.Entry<String, Integer> entry = it.next();
                    int result = entry.getValue();
                    // 0 means denied
                    if (result == 0) {
                        deniedList.add(entry.getKey());
                    } else {
                        allowedList.add(entry.getKey());
                    }
                }
                if (allowedList.size() > 0) {
                    request.notifyGranted(allowedList.toArray(new String[] {}));
                }
                if (deniedList.size() > 0) {
                    String[] deniedPermissions = deniedList.toArray(new String[] {});
                    // Narrows the request's stored list to just the denied names, so later calls
                    // that read it, such as onRationaleCancelled, cover only these.
                    request.setPermissions(deniedPermissions);
                    // For example, if both listed permissions come back denied and the platform
                    // would no longer show a rationale for them, both go to notifyDeniedAgain in
                    // one call; otherwise both go to notifyDenied.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, deniedPermissions)) {
                        // 不再提示
                        request.notifyDeniedAgain(deniedPermissions);
                    } else {
                        request.notifyDenied(deniedPermissions);
                    }
                }
            }
        }
    }

    public static void requestPermissions(final Activity activity, 
            final LatchedPermissionRequest request) {
        // Registered before anything is reported or requested, so a result arriving later can find
        // this request.
        pendingCallbacks.put(REQUEST_CODE_APP_LEVEL, new WeakReference<Object>(request));
        String[] permissions = PERMISSIONS;  // 获取待检查的权限列表. 
        // The latch counts one per listed permission (two here). Each notify call counts down once
        // per name, so the latch reaches zero once every permission has an outcome.
        request.awaitPermissionGrants(permissions.length);
        List<String> permissionsList = new LinkedList<String>();
        Collections.addAll(permissionsList, permissions);
        for (Iterator<String> it = permissionsList.iterator(); it.hasNext();) {
            String permission = it.next();
            // Held permissions are removed through the iterator and counted down at once, one
            // notifyGranted call per name.
            if (PermissionUtils.hasSelfPermissions(activity, permission)) {
                it.remove();
                request.notifyGranted(new String[] { permission });
            }
        }
        // If every permission is already held, no system request or rationale is started.
        if (permissionsList.size() > 0) {
            String[] requestingPermissions = permissionsList.toArray(new String[] {  });
            // Must be set before the system request so that collectResults can map result indexes
            // back to these names in this order.
            request.setPermissions(requestingPermissions);
            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, requestingPermissions)) {
                request.showAppRationale(activity, new RationaleCallback(activity, 
                        request, requestingPermissions, REQUEST_CODE_APP_LEVEL));
            } else {
                dispatchRequest(activity, requestingPermissions, REQUEST_CODE_APP_LEVEL);
            }
        }
    }

    /**
     * Also called by RationaleCallback.proceed after the user accepts the rationale.
     */
    public static void dispatchRequest(Activity activity, String[] permissions, int requestCode) {
        PermissionUtils.requestPermissionsWrapper(activity, permissions, requestCode);
    }

    public static boolean isSelfCheckSupported() {
        return PermissionUtils.hasCheckSelfPermission();
    }

}
