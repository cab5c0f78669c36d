// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), called members only.
package com.bytedance.msdk.adapter.util;

import android.util.Log;

public class Logger {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
