/*
 * A lazily created singleton holds at most one floating window at a time. onCreate builds it and
 * makes its click open the user center activity, show and hide forward to it, and onDestroy tears
 * it down and drops it, so show or hide before onCreate or after onDestroy do nothing.
 */
package com.cyvenor.gamesdk.suspension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvenor.gamesdk.main.activity.usercenter.ImgoUserCenterActivity;

/**
 * 悬窗口管理类
 *
 */
@Deprecated
public class SuspensionWindowManager {
    private static volatile SuspensionWindowManager sInstance;
    private SuspensionWindow mBuoyView;

    private SuspensionWindowManager() {

    }

    public static SuspensionWindowManager getManager() {
        // Double-checked locking on a volatile field creates the instance once, even across
        // threads.
        if (sInstance == null) {
            synchronized (SuspensionWindowManager.class) {
                if (sInstance == null) {
                    sInstance = new SuspensionWindowManager();
                }
            }
        }
        return sInstance;
    }

    public void hide() {
        if (mBuoyView != null) {
            mBuoyView.hide();
        }
    }

    public void onCreate(final Context context) {
        mBuoyView = new SuspensionWindow(context);
        mBuoyView.setOnGotoUserCenterListener(new SuspensionWindow.IOnGotoUserCenterListener() {
            @Override
            public void gotoUserCenter() {
                Intent intent = new Intent(context, ImgoUserCenterActivity.class);
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
    }

    public void onDestroy() {
        if (mBuoyView != null) {
            mBuoyView.destroy();
            // Clearing the reference makes later show and hide calls do nothing until onCreate
            // runs again.
            mBuoyView = null;
        }
    }

    public void show(Context context) {
        if (mBuoyView != null) {
            mBuoyView.show(context);
        }
    }
}
