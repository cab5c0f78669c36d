/*
 * A PermissionGuard that counts permission outcomes on a CountDownLatch and posts cancel() to the
 * main thread once all expected outcomes have arrived. awaitPermissionGrants must run before any
 * notify call: it starts a worker thread that creates the latch and waits on it. Each notify
 * override counts down once per permission before delegating. collectResults converts a raw grant
 * array into a map of name to 1 or 0, using the names stored by setPermissions.
 */
package com.cyvenor.android.permissions.runtime.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyvenor.android.permissions.PermissionGuard;
import com.cyvenor.android.permissions.PermissionHost;
import com.cyvenor.android.permissions.PermissionUtils;
import com.cyvenor.android.permissions.callback.PermissionCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class LatchedPermissionRequest extends PermissionGuard {

    private static final String TAG2 = "a";

    /**
     * Bound to the main looper, so the cancel() posted from the worker thread runs on the main
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private String[] permissions;
    private CountDownLatch latch;
    private Thread worker;

    public LatchedPermissionRequest(PermissionHost host) {
        super(host);
    }

    /** 提取期望获取的所有运行时权限的授权结果 (1 授权, 0 拒绝). */
    public Map<String, Integer> collectResults(int[] grantResults) {
        int length = grantResults.length;
        // An empty result array interrupts the waiting worker, which then ends without posting
        // cancel().
        if (length == 0 && worker != null) {
            worker.interrupt();
        }
        Map<String, Integer> result = new HashMap<String, Integer>();
        boolean granted;
        for (int i = 0; i < length; i++) {
            granted = PermissionUtils.verifyPermissions(grantResults[i]);
            // Precondition: permissions holds at least as many names as grantResults, in the order
            // requested. For example, names {A, B} with a granted and a denied entry give {A=1,
            // B=0}.
            result.put(permissions[i], granted ? 1 : 0);
        }
        return result;
    }

    /**
     * 等待权限的结果.
     */
    public void awaitPermissionGrants(final int count) {
        // Makes this method block until the worker has assigned latch, so notify calls made right
        // after it returns never find the field unset.
        final CountDownLatch started = new CountDownLatch(1);
        // Any earlier worker is interrupted, so only the newest one can post cancel().
        if (worker != null) {
            worker.interrupt();
        }
        worker = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    latch = new CountDownLatch(count);
                    started.countDown();
                    latch.await();
                    // await returns normally only at zero, so this check passes whenever the wait
                    // was not interrupted.
                    if (latch.getCount() == 0) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                cancel();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        worker.start();
        try {
            started.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onProceed(Context context, int callbackId, PermissionCallback callback) {
        super.onProceed(context, callbackId, callback);
    }

    @Override
    public void showAppRationale(Context context, PermissionCallback callback) {
        super.showAppRationale(context, callback);
    }

    @Override
    public void notifyGranted(String... permissions) {
        for (@SuppressWarnings("unused") String p : permissions) {
            // Counts down once per name whatever the outcome, so granted, denied and denied-again
            // names together must add up to the armed count for cancel() to fire.
            latch.countDown();
        }
        super.notifyGranted(permissions);
    }

    @Override
    public void notifyDenied(String... permissions) {
        for (@SuppressWarnings("unused") String p : permissions) {
            latch.countDown();
        }
        super.notifyDenied(permissions);
    }

    @Override
    public void notifyDeniedAgain(String... permissions) {
        for (@SuppressWarnings("unused") String p : permissions) {
            latch.countDown();
        }
        super.notifyDeniedAgain(permissions);
    }

    /**
     * The user declined the rationale: the permissions still waiting count as denied.
     */
    public void onRationaleCancelled() {
        // Marks every stored name as denied, which also counts the latch down once for each.
        notifyDenied(permissions);
    }

    public void setPermissions(String[] requestingPermissions) {
        // Copied, so later changes to the caller's array do not change the names collectResults
        // maps to.
        permissions = Arrays.copyOf(requestingPermissions, requestingPermissions.length);
    }
}
