/*
 * Shows toasts on the application context from any thread. On the main thread the toast is made
 * and shown at once; on any other thread it is posted to a handler bound to the main looper.
 */
package com.cyvenor.gamesdk.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

/**
 * Toasts on the application context; callable from any thread.
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void showToastShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showToastShort(int resId) {
        show(ImgoGameApplicationWrapper.getResources().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToastLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final String text, final int duration) {
        // Toast.makeText needs a thread that has a looper, so a call from a worker thread is
        // posted to the main thread rather than run here.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ImgoGameApplicationWrapper.getAppContext(), text, duration).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ImgoGameApplicationWrapper.getAppContext(), text, duration).show();
                }
            });
        }
    }
}
