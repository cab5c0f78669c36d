package com.cyvenor.gamesdk.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its target weakly: messages reach handleMessageSticky only while the target
 * is alive and attached, so a pending message does not keep an activity or view alive.
 */
public abstract class ReferenceHandler<T> extends Handler {

    private WeakReference<T> mReference;

    /**
     * Runs on the looper of the calling thread.
     */
    public ReferenceHandler(T reference) {
        super();
        mReference = new WeakReference<>(reference);
    }

    /**
     * Runs on the main looper, whichever thread builds it; threadName only names the caller's
     * intent ("MainLooper").
     */
    public ReferenceHandler(T reference, String threadName) {
        super(Looper.getMainLooper());
        mReference = new WeakReference<>(reference);
    }

    @Override
    public final void handleMessage(Message msg) {
        T reference = mReference == null ? null : mReference.get();
        if (reference != null) {
            handleMessageSticky(reference, msg);
        }
    }

    protected abstract void handleMessageSticky(T reference, Message msg);

    /**
     * Later messages are dropped.
     */
    public void detachReference() {
        if (mReference != null) {
            mReference.clear();
            mReference = null;
        }
    }
}
