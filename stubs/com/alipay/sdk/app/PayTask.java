// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), called members only. No Alipay app or
// server is reached, so every payment ends unpaid: the result a user who left without paying gets
// (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
    private static final String TAG = "PayTask";

    public PayTask(Activity activity) {
    }

    /**
     * Blocks like the real call; run it off the main thread.
     */
    public String pay(String orderInfo, boolean showPayLoading) {
        Log.i(TAG, "pay " + orderInfo + ": not paid");
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
