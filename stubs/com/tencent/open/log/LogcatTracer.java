// Stand-in for the QQ Connect SDK's log classes (com.tencent.open.log) that OpenSdkLogger uses, called members only.
package com.tencent.open.log;

import android.util.Log;

public class LogcatTracer {
    public static final LogcatTracer instance = new LogcatTracer();

    public void trace(int level, Thread thread, long time, String tag, String msg, Throwable throwable) {
        int priority;
        switch (level) {
            case 1:
                priority = Log.VERBOSE;
                break;
            case 2:
                priority = Log.DEBUG;
                break;
            case 8:
                priority = Log.WARN;
                break;
            case 16:
                priority = Log.ERROR;
                break;
            default:
                priority = Log.INFO;
                break;
        }
        Log.println(priority, tag, null == throwable ? msg : msg + '\n' + Log.getStackTraceString(throwable));
    }
}
