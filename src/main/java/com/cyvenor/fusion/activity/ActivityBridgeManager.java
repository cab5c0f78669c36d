/*
 * Sits between activity lifecycle callbacks and a single ActivityBridge. Each package-private
 * pre/post method forwards its arguments to the bridge given to setBridge, but only when a bridge
 * is set and that hook's own bit in FEATURE is on. preCreate and postDestroy also add and remove
 * the activity in a shared list of weak references, which isTracked reads. Until setBridge
 * receives a non-null bridge, every hook does nothing and the boolean hooks return false. The one
 * instance is reached through get().
 */
package com.cyvenor.fusion.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cyvenor.fusion.bridge.ActivityBridge;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActivityBridgeManager {

    // Activities that went through preCreate and have not reached postDestroy yet.
    private static final ArrayList<WeakReference<Activity>> activityRefs = new ArrayList<>();

    // Bit mask selecting which lifecycle callbacks are forwarded to the bridge.
    public long FEATURE = Long.MAX_VALUE;

    /**
     * Linear scan comparing referents by identity (==), not equals. A reference whose activity was
     * collected returns null from get(), so such an entry can match only a null target.
     */
    private static <T> boolean containsRef(final ArrayList<WeakReference<T>> list,
                                           final T target) {
        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            if (list.get(i).get() == target) {
                return true;
            }
        }
        return false;
    }

    /**
     * Skips targets already present, so each live activity has at most one entry and a repeated
     * preCreate for the same activity adds nothing.
     */
    private static <T> void addRef(final ArrayList<WeakReference<T>> list,
                                           final T target) {
        if (!containsRef(list, target)) {
            list.add(new WeakReference<>(target));
        }
    }

    /**
     * Removes only the first entry whose referent is target. Returning right after remove(i) means
     * the cached listSize is never used on the shrunk list.
     */
    private static <T> boolean removeRef(final ArrayList<WeakReference<T>> list,
                                           final T target) {
        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            if (list.get(i).get() == target) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Receives every forwarded hook; while it is null, which is its initial value, all hooks are
     * off whatever FEATURE holds.
     */
    private ActivityBridge bridge;

    /**
     * The JVM initializes SingletonHolder once, on the first call here, so the instance is created
     * lazily and only once.
     */
    public static ActivityBridgeManager get() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final ActivityBridgeManager instance = new ActivityBridgeManager();
    }

    /**
     * Private, so get() is the only source of an instance.
     */
    private ActivityBridgeManager() {
    }

    /**
     * Every hook below follows this pattern. With the default FEATURE, Long.MAX_VALUE & 0x4000L is
     * 0x4000L, which is non-zero, so preRestart is forwarded; clearing only that bit in FEATURE
     * silences only this hook.
     */
    void preRestart(final Activity activity) {
        if (bridge != null && (FEATURE & 0x4000L) != 0) {
            bridge.preRestart(activity);
        }
    }

    void preActivityResult(final Activity activity,
                           int requestCode, int resultCode, final Intent data) {
        if (bridge != null && (FEATURE & 0x1000000L) != 0) {
            bridge.preActivityResult(activity, requestCode, resultCode, data);
        }
    }

    void preRequestPermissionsResult(final Activity activity, int requestCode,
                                     final String[] permissions, final int[] grantResult) {
        if (bridge != null && (FEATURE & 0x100000000L) != 0) {
            bridge.preRequestPermissionsResult(activity, requestCode, permissions, grantResult);
        }
    }

    void preAttachBaseContext(final Activity activity, final Context base) {
        if (bridge != null && (FEATURE & 1L) != 0) {
            bridge.preAttachBaseContext(activity, base);
        }
    }

    void preNewIntent(final Activity activity, final Intent intent) {
        if (bridge != null && (FEATURE & 0x10000L) != 0) {
            bridge.preNewIntent(activity, intent);
        }
    }

    void preConfigurationChanged(final Activity activity, final Configuration config) {
        if (bridge != null && (FEATURE & 0x40000000L) != 0) {
            bridge.preConfigurationChanged(activity, config);
        }
    }

    /**
     * The activity is recorded only when this hook is enabled and a bridge is set, so an activity
     * created while either is off never becomes tracked. It is added before the bridge runs, so
     * isTracked already sees it inside bridge.preCreate.
     */
    void preCreate(final Activity activity, final Bundle savedInstanceState) {
        if (bridge != null && (FEATURE & 4L) != 0) {
            addRef(activityRefs, activity);
            bridge.preCreate(activity, savedInstanceState);
        }
    }

    void preWindowFocusChanged(final Activity activity, boolean hasFocus) {
        if (bridge != null && (FEATURE & 0x400000L) != 0) {
            bridge.preWindowFocusChanged(activity, hasFocus);
        }
    }

    /**
     * Returns the bridge's answer unchanged, or false when the bridge is null or bit 0x40000L is
     * clear.
     */
    boolean preKeyDown(final Activity activity, int keyCode, final KeyEvent event) {
        if (bridge != null && (FEATURE & 0x40000L) != 0) {
            return bridge.preKeyDown(activity, keyCode, event);
        }
        return false;
    }

    void preStart(final Activity activity) {
        if (bridge != null && (FEATURE & 0x40L) != 0) {
            bridge.preStart(activity);
        }
    }

    /**
     * Stays false unless the bridge is called, so a disabled hook reports no override.
     */
    boolean preSaveInstanceState(final Activity activity, final Bundle outState) {
        boolean hadOverride = false;
        if (bridge != null && (FEATURE & 0x4000000L) != 0) {
            hadOverride = bridge.preSaveInstanceState(activity, outState);
        }
        return hadOverride;
    }

    void preResume(final Activity activity) {
        if (bridge != null && (FEATURE & 0x1000L) != 0) {
            bridge.preResume(activity);
        }
    }

    boolean preRestoreInstanceState(final Activity activity, final Bundle savedInstanceState) {
        boolean hadOverride = false;
        if (bridge != null && (FEATURE & 0x10000000L) != 0) {
            hadOverride = bridge.preRestoreInstanceState(activity, savedInstanceState);
        }
        return hadOverride;
    }

    void prePause(final Activity activity) {
        if (bridge != null && (FEATURE & 0x400L) != 0) {
            bridge.prePause(activity);
        }
    }

    void preStop(final Activity activity) {
        if (bridge != null && (FEATURE & 0x100L) != 0) {
            bridge.preStop(activity);
        }
    }

    void preDestroy(final Activity activity) {
        if (bridge != null && (FEATURE & 0x10L) != 0) {
            bridge.preDestroy(activity);
        }
    }

    /**
     * Same rule as preSaveInstanceState: without a bridge or with bit 0x100000L clear, the result
     * is false.
     */
    boolean preBackPressed(final Activity activity) {
        boolean hadOverride = false;
        if (bridge != null && (FEATURE & 0x100000L) != 0) {
            hadOverride = bridge.preBackPressed(activity);
        }
        return hadOverride;
    }

    void postRestart(final Activity activity) {
        if (bridge != null && (FEATURE & 0x8000L) != 0) {
            bridge.postRestart(activity);
        }
    }

    void postActivityResult(final Activity activity,
                            int requestCode, int resultCode, final Intent data) {
        if (bridge != null && (FEATURE & 0x2000000L) != 0) {
            bridge.postActivityResult(activity, requestCode, resultCode, data);
        }
    }

    void postRequestPermissionsResult(final Activity activity, int requestCode,
                                      final String[] permissions, final int[] grantResult) {
        if (bridge != null && (FEATURE & 0x200000000L) != 0) {
            bridge.postRequestPermissionsResult(activity, requestCode, permissions, grantResult);
        }
    }

    void postAttachBaseContext(final Activity activity, final Context base) {
        if (bridge != null && (FEATURE & 2L) != 0) {
            bridge.postAttachBaseContext(activity, base);
        }
    }

    void postNewIntent(final Activity activity, final Intent intent) {
        if (bridge != null && (FEATURE & 0x20000L) != 0) {
            bridge.postNewIntent(activity, intent);
        }
    }

    void postConfigurationChanged(final Activity activity, final Configuration config) {
        if (bridge != null && (FEATURE & 0x80000000L) != 0) {
            bridge.postConfigurationChanged(activity, config);
        }
    }

    void postCreate(final Activity activity, final Bundle savedInstanceState) {
        if (bridge != null && (FEATURE & 8L) != 0) {
            bridge.postCreate(activity, savedInstanceState);
        }
    }

    void postWindowFocusChanged(final Activity activity, boolean hasFocus) {
        if (bridge != null && (FEATURE & 0x800000L) != 0) {
            bridge.postWindowFocusChanged(activity, hasFocus);
        }
    }

    boolean postKeyDown(final Activity activity, int keyCode, final KeyEvent event) {
        if (bridge != null && (FEATURE & 0x80000L) != 0) {
            return bridge.postKeyDown(activity, keyCode, event);
        }
        return false;
    }

    void postStart(final Activity activity) {
        if (bridge != null && (FEATURE & 0x80L) != 0) {
            bridge.postStart(activity);
        }
    }

    void postSaveInstanceState(final Activity activity, final Bundle outState) {
        if (bridge != null && (FEATURE & 0x8000000L) != 0) {
            bridge.postSaveInstanceState(activity, outState);
        }
    }

    void postResume(final Activity activity) {
        if (bridge != null && (FEATURE & 0x2000L) != 0) {
            bridge.postResume(activity);
        }
    }

    void postRestoreInstanceState(final Activity activity, final Bundle savedInstanceState) {
        if (bridge != null && (FEATURE & 0x20000000L) != 0) {
            bridge.postRestoreInstanceState(activity, savedInstanceState);
        }
    }

    void postPause(final Activity activity) {
        if (bridge != null && (FEATURE & 0x800L) != 0) {
            bridge.postPause(activity);
        }
    }

    void postStop(final Activity activity) {
        if (bridge != null && (FEATURE & 0x200L) != 0) {
            bridge.postStop(activity);
        }
    }

    /**
     * Removal also depends on the bridge and bit 0x20L. With either missing, the activity stays in
     * activityRefs after it is destroyed. It is dropped before bridge.postDestroy runs, so
     * isTracked returns false for it inside that call.
     */
    void postDestroy(final Activity activity) {
        if (bridge != null && (FEATURE & 0x20L) != 0) {
            removeRef(activityRefs, activity);
            bridge.postDestroy(activity);
        }
    }

    void postBackPressed(final Activity activity) {
        if (bridge != null && (FEATURE & 0x200000L) != 0) {
            bridge.postBackPressed(activity);
        }
    }

    /**
     * Replacing or clearing the bridge leaves activityRefs as it is, so activities recorded
     * earlier stay tracked.
     */
    public void setBridge(final ActivityBridge bridge) {
        this.bridge = bridge;
    }

    /**
     * Both tests must pass: funcFeature must share at least one bit with FEATURE, and the activity
     * must be in activityRefs. For example, with the default FEATURE, isTracked(a, 0x1000L) is
     * true for an activity recorded by preCreate, while isTracked(a, 0L) is always false.
     */
    public boolean isTracked(final Activity activity, long funcFeature) {
        return (funcFeature & FEATURE) != 0 && containsRef(activityRefs, activity);
    }
}
