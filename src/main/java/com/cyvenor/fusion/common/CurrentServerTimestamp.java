/*
 * Estimates the server's current time in seconds. It starts from a base timestamp and adds the
 * time elapsed on the monotonic boot clock since that base was taken. Until adjustServerTimestamp
 * is called, the base is the device's own wall-clock time at first use. Afterwards, wall-clock
 * changes on the device do not affect the estimate.
 */
package com.cyvenor.fusion.common;

import android.os.SystemClock;
import android.util.Log;

//当前服务器时间戳
public class CurrentServerTimestamp {

    private static final String TAG = "CurrentServerTimestamp";

    /**
     * Seconds, matching the value returned by calcCurrentServerTimestamp.
     */
    private long baseTimestamp;
    /**
     * Milliseconds since boot, from SystemClock.elapsedRealtime, taken at the moment baseTimestamp
     * was valid.
     */
    private long elapsedRealtimeBase;

    private CurrentServerTimestamp() {
        baseTimestamp = System.currentTimeMillis() / 1000;
        elapsedRealtimeBase = SystemClock.elapsedRealtime();
    }

    private static class InstanceHolder {
        private static final CurrentServerTimestamp INSTANCE = new CurrentServerTimestamp();
    }

    public static CurrentServerTimestamp getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 根据参数，自行计算当前服务器时间的时间戳。
     * 在获取到服务器时间之后调用
     *
     * @param baseTimestamp     参考系时间戳
     * @param elapsedRealtime   参考系时间戳获取时，距离系统启动的毫秒数
     */
    public void adjustServerTimestamp(long baseTimestamp, long elapsedRealtime) {
        // The caller must pass elapsedRealtime in milliseconds from SystemClock.elapsedRealtime
        // taken together with the seconds-based timestamp; mixing units skews every later result.
        this.baseTimestamp = baseTimestamp;
        this.elapsedRealtimeBase = elapsedRealtime;
        Log.i(TAG, "# >>> [F] base timestamp: " + this.baseTimestamp + " , elapsed realtime: " + this.elapsedRealtimeBase);
    }

    /**
     * 计算当前服务器时间的时间戳。
     * 在获取到服务器时间之后调用
     *
     * @return 当前服务器时间的时间戳（单位：s）
     */
    public long calcCurrentServerTimestamp() {
        // Example: base 1000 s, elapsed base 5000 ms, elapsed now 12500 ms. That gives 1000 + 7500
        // / 1000 = 1007, since integer division drops the 500 ms.
        return baseTimestamp + (SystemClock.elapsedRealtime() - elapsedRealtimeBase) / 1000;
    }
}
