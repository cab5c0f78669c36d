package com.android.helix.helper;

import com.android.helix.host.ActivityHost;

import java.lang.ref.WeakReference;

/**
 * Keeps track of the web page host that is alive and in front.
 */
public class ActivityLifecycleHelper {
    private static WeakReference<ActivityHost> current = new WeakReference<ActivityHost>(null);

    private final WeakReference<ActivityHost> hostRef;

    public ActivityLifecycleHelper(ActivityHost host) {
        this.hostRef = new WeakReference<ActivityHost>(host);
    }

    public void attach() {
        current = hostRef;
    }

    public void onResumed(ActivityHost host) {
        if (null != host) {
            current = new WeakReference<ActivityHost>(host);
        }
    }

    /**
     * Safe to call more than once: only the host this helper attached is cleared.
     */
    public void detach() {
        if (current.get() == hostRef.get()) {
            current = new WeakReference<ActivityHost>(null);
        }
    }
}
