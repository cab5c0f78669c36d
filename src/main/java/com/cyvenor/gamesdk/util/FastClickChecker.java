/*
 * Suppresses repeated clicks using one shared record of the last accepted click's time and view
 * id, across all views.
 */
package com.cyvenor.gamesdk.util;

import android.os.SystemClock;
import android.view.View;

public final class FastClickChecker {

    private static volatile long sLastClickTime = 0;
    private static volatile int sLastClickViewId = 0;//记录上次点击事件的 view id

    private FastClickChecker() {
        /* cannot be instantiated */
        throw new AssertionError();
    }


    public static boolean isFastDoubleClick(View v, long duration) {
        int viewId = v.getId();
        long time = SystemClock.elapsedRealtime();

        long timeD = Math.abs(time - sLastClickTime);

        // With duration 500, clicks on one view at 1000 and 1300 ms return false then true. The
        // rejected click leaves the record as it was, so a third click at 1600 is accepted. A
        // click on another view resets the record.
        if (timeD < duration&&viewId == sLastClickViewId) {
            return true;
        } else {
            sLastClickTime = time;
            sLastClickViewId = viewId;
            return false;
        }
    }

}
