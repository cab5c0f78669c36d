package com.cyvenor.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.cyvenor.gamesdk.util.DeviceIDUtils;

/**
 * Start-up work of the SDK, begun by the constructor: the device identifiers (the OAID lookup is
 * asynchronous) are collected on a worker thread, then onComplete runs on the given handler.
 */
public class InitTask {

    public interface Callback {
        void onComplete();
    }

    public InitTask(Activity activity, final Handler handler, final Callback callback) {
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceIDUtils.getInstance().init(context, new DeviceIDUtils.IDeviceIDListener() {
                    @Override
                    public void onObtainOAIDCompleted() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onComplete();
                            }
                        });
                    }
                });
            }
        }, "InitTask").start();
    }
}
