/*
 * Reads device identifiers from the DeviceIDUtils singleton and gives a one-time readiness signal.
 * init starts the OAID lookup and a helper thread, and each completion sets its own flag and calls
 * checkAndNotify. That method posts InitCallback.onInitialized through MangoMiddleware only after
 * both flags are set. The posted runnable sets initialized, after which later init calls re-post
 * the notification instead of starting anything.
 */
package com.cyvenor.fusion.utils;

import android.app.Activity;
import android.content.Context;

import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.common.DeviceIDUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceIdentifier {

    private static final String TAG = "a";

    private volatile AtomicBoolean initialized = new AtomicBoolean(false);
    private volatile AtomicBoolean oaidDone = new AtomicBoolean(false);
    private volatile AtomicBoolean threadDone = new AtomicBoolean(false);
    private final AtomicBoolean notifyPosted = new AtomicBoolean(false);
    private InitCallback listener;

    private DeviceIdentifier() {}

    /**
     * Example: the OAID callback fires first and nothing is posted; the helper thread then
     * finishes, notifyPosted flips from false to true and one runnable is posted; a call before
     * that runnable runs fails the compareAndSet and posts nothing.
     */
    private void checkAndNotify() {
        if (oaidDone.get() && threadDone.get()
                && (initialized.get() || notifyPosted.compareAndSet(false, true))) {
            MangoMiddleware.getInstance().postDelayed(new Runnable() {
                public void run() {
                    initialized.set(true);
                    if (listener != null) {
                        listener.onInitialized();
                    }
                }
            }, 0L);
        }
    }

    public static DeviceIdentifier getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final DeviceIdentifier INSTANCE = new DeviceIdentifier();
    }

    public String getOaid() {
        return DeviceIDUtils.getInstance().getOAID();
    }

    public String getUniqueId(Context context) {
        return DeviceIDUtils.getInstance().getUniqueId(context);
    }

    /**
     * Once initialized, this re-notifies the listener stored by the first call; the new listener
     * argument is not kept.
     */
    public void init(Activity activity, InitCallback listener) {
        if (initialized.get()) {
            checkAndNotify();
            return;
        }
        this.listener = listener;
        DeviceIDUtils.getInstance().init(activity, new DeviceIDUtils.IDeviceIDListener() {
            @Override
            public void onObtainOAIDCompleted() {
                oaidDone.compareAndSet(false, true);
                checkAndNotify();
            }
        });

        // The helper thread does no work beyond marking itself done, so its flag is set soon after
        // the thread starts.
        Runnable localRunnable = new Runnable() {
            public void run() {
                threadDone.compareAndSet(false, true);
                checkAndNotify();
            }
        };
        new Thread(localRunnable).start();
    }

    public String getAndroidId() {
        return DeviceIDUtils.getInstance().getAndroidId();
    }

    public String getWidevineId() {
        return DeviceIDUtils.getInstance().getWidevineId();
    }

    public String getPseudoId() {
        return DeviceIDUtils.getInstance().getPseudoId();
    }


    public interface InitCallback {
        void onInitialized();
    }

}
