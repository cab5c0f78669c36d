/*
 * Shows a custom toast from a dynamically looked-up layout and drops repeated text. show moves
 * every call to the main thread, and showInternal builds and shows the toast and stores its text
 * in lastMessage. A CountDownTimer clears lastMessage once the display time has passed; until
 * then, the same text is ignored. On Android 7.1, ToastHack also wraps the toast's internal
 * handler so exceptions raised while it handles messages are printed, not thrown.
 */
package com.cyvenor.fusion.utils;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvenor.fusion.common.ContextProvider;
import com.cyvenor.fusion.common.DynamicResources;

import java.lang.reflect.Field;

public class ToastUtils {

    /**
     * Text of the toast currently counted as showing; the dismiss timer resets it to null.
     */
    private static String lastMessage;
    private static Toast toast;

    /**
     * Returns the calling thread's looper, preparing one if the thread has none; since
     * showInternal runs on the main thread, the main looper is returned there.
     */
    private static Looper prepareLooper() {
        Looper looper = null;
        if ((looper =Looper.myLooper()) != null) {
            return looper;
        }
        try{
            Looper.prepare();
            return Looper.myLooper();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * With the tick interval equal to the total time, onFinish fires once after delay ms; a zero
     * or negative delay starts no timer, so lastMessage stays set.
     */
    private static void startDismissTimer(long delay) {
        if (delay <= 0) {
            return;
        }
        CountDownTimer timer = new CountDownTimer(delay, delay) {
            @Override
            public void onTick(long l) {
            }
            @Override
            public void onFinish() {
                lastMessage = null;
            }
        };
        timer.start();
    }

    public static void show(final String message, final int duration) {
        // The toast and its dismiss timer need a looper that runs, so a call from another thread
        // is handed to the main one.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showInternal(message, duration);
                }
            });
            return;
        }
        showInternal(message, duration);
    }

    private static void showInternal(String message, int duration) {
        // Skips empty text and text equal to a toast still within its dismiss window; for example,
        // show("Saved", Toast.LENGTH_SHORT) twice within 2000 ms displays it once.
        if (TextUtils.isEmpty(message) || TextUtils.equals(message, lastMessage)) {
            return;
        }
        Context context = ContextProvider.getApplicationContext();
        View view;
        TextView toastTextView;
        Looper looper = prepareLooper();
        if (looper == null) {
          return;
        }
        view = LayoutInflater.from(context).inflate(DynamicResources.layout(context, "mango_fusion_toast_black"), null);
        toastTextView = (TextView) view.findViewById(DynamicResources.id(context, "tvToast"));
        //设置自定义Toast中的文本
        toastTextView.setText(message);
        //实例化Toast
        toast = new Toast(context);
        // Anchored to the bottom edge and raised by 300 px.
        toast.setGravity(Gravity.BOTTOM, 0, 300);
        toast.setDuration(duration);
        //设置Toast视图
        toast.setView(view);

        // Only API level 25 gets the handler wrap.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            ToastHack.hookToast(toast);
        }

        //显示Toast
        toast.show();

        lastMessage = message;

        // Converts the Toast length constants to milliseconds for the timer: LENGTH_SHORT becomes
        // 2000 and LENGTH_LONG 3500; any other value is used as milliseconds as is.
        if (duration == Toast.LENGTH_SHORT) {
            duration = 2000;
        } else if (duration == Toast.LENGTH_LONG) {
            duration = 3500;
        }
        startDismissTimer(duration);
    }

    /**
     * Reaches Toast's private mTN field and that object's mHandler field by reflection, resolved
     * once in the static block; if the lookup failed, the access in hookToast throws, the
     * exception is printed and the toast shows unwrapped.
     */
    static class ToastHack {
        private static Field tnField;
        private static Field handlerField;
        static {
            try {
                tnField = Toast.class.getDeclaredField("mTN");
                tnField.setAccessible(true);
                handlerField = tnField.getType().getDeclaredField("mHandler");
                handlerField.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void hookToast(Toast toast) {
            try {
                Object tn = tnField.get(toast);
                Handler preHandler = (Handler) handlerField.get(tn);
                handlerField.set(tn, new SafeHandler(preHandler));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        static class SafeHandler extends Handler {

            private Handler delegate;

            public SafeHandler(Handler delegate) {
                this.delegate = delegate;
            }

            /**
             * Runs the normal dispatch, which reaches handleMessage for messages without a
             * callback, and prints any Exception instead of letting it reach the looper.
             */
            public void dispatchMessage(Message message) {
                try {
                    super.dispatchMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * Hands the message to the toast's original handler.
             */
            public void handleMessage(Message message) {
                delegate.handleMessage(message);
            }

        }
    }


}
