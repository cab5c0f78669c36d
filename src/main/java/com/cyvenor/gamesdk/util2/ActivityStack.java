/*
 * Keeps BaseActivity objects in push order in one static stack, with the most recent on top,
 * behind a lazily created singleton. Every method that reads or changes the stack synchronizes on
 * that singleton.
 */
package com.cyvenor.gamesdk.util2;

import com.cyvenor.gamesdk.main.activity.BaseActivity;

import java.util.Stack;

public final class ActivityStack {
    private ActivityStack() {
    }

    private static final Stack<BaseActivity> activities = new Stack<BaseActivity>();
    private static volatile ActivityStack instance = null;

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * Rejects null and activities that are already finishing. The same activity can still be
     * pushed twice, and removeActivity then drops only its first occurrence.
     */
    public synchronized boolean pushActivity(BaseActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return activities.add(activity);
    }

    /**
     * null when nothing has been pushed.
     */
    public synchronized BaseActivity peekActivity() {
        return activities.isEmpty() ? null : activities.lastElement();
    }

    /**
     * Called from onDestroy, when a finished activity is already finishing.
     */
    public synchronized boolean removeActivity(BaseActivity activity) {
        if (activity == null) {
            return false;
        }
        return activities.remove(activity);
    }

    public synchronized void finishAll() {
        while (activities.size() > 0) {
            // Works from the most recent activity down, calling finish only on those not already
            // finishing, and removes each one itself. A later removeActivity for the same activity
            // then returns false.
            final BaseActivity activity = activities.lastElement();
            if (activity != null) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                activities.remove(activity);
            } else {
                // A null entry stops the loop, leaving that entry and everything below it in the
                // stack.
                break;
            }
        }
    }
}
