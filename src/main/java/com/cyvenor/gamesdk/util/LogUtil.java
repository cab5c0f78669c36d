/*
 * Routes every call to android.util.Log through the static flag mSwitch. A static boolean starts
 * false, so nothing is logged until some code sets it to true. Each level has overloads that take
 * a tag string directly or build the tag from a Class or from an object's runtime class simple
 * name. The Class and object overloads also skip logging when that argument is null.
 */
package com.cyvenor.gamesdk.util;

import android.util.Log;

import java.util.Locale;

public class LogUtil {

    public static final String LOG_TYPE_DOWNLOAD = "download";
    public static final String LOG_TYPE_PLAY = "play";

    /**
     * Shared by every method in the class and writable by any caller; it is the only on/off
     * control for all logging here.
     */
    public static boolean mSwitch;

    public LogUtil() {
    }

    public static void d(Class cla, String msg) {
        if (mSwitch && cla != null) {
            Log.d(cla.getSimpleName(), msg);
        }
    }

    /**
     * The tag comes from the runtime class, so a subclass logs under its own simple name. An
     * anonymous class logs under "", because getSimpleName returns an empty string for it.
     */
    public static void d(Object obj, String msg) {
        if (mSwitch && obj != null) {
            Log.d(obj.getClass().getSimpleName(), msg);
        }
    }

    public static void d(String tag, String msg) {
        if (mSwitch) {
            Log.d(tag, msg);
        }
    }

    public static void e(Object obj, String msg) {
        if (mSwitch && obj != null) {
            Log.e(obj.getClass().getSimpleName(), msg);
        }
    }

    /**
     * Behaves the same as the Throwable overload. Java picks this one when the argument's static
     * type is Exception.
     */
    public static void e(Object obj, String msg, Exception e) {
        if (mSwitch && obj != null) {
            Log.e(obj.getClass().getSimpleName(), msg, e);
        }
    }

    public static void e(Object obj, String msg, Throwable throwable) {
        if (mSwitch && obj != null) {
            Log.e(obj.getClass().getSimpleName(), msg, throwable);
        }
    }

    public static void e(String tag, String msg) {
        if (mSwitch) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Exception e) {
        if (mSwitch) {
            Log.e(tag, msg, e);
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (mSwitch) {
            Log.e(tag, msg, throwable);
        }
    }

    public static void i(Class cla, String msg) {
        if (mSwitch && cla != null) {
            Log.i(cla.getSimpleName(), msg);
        }
    }

    public static void i(Object obj, String msg) {
        if (mSwitch && obj != null) {
            Log.i(obj.getClass().getSimpleName(), msg);
        }
    }

    public static void i(String tag, String msg) {
        if (mSwitch) {
            Log.i(tag, msg);
        }
    }

    /**
     * Formats with Locale.US so decimals keep a dot whatever the device locale: ifmt(t, "%.1f",
     * 2.5) logs "2.5". Formatting runs only when the switch is on, so a bad format string throws
     * only then.
     */
    public static void ifmt(String tag, String msg, Object... args) {
        if (mSwitch) {
            Log.i(tag, String.format(Locale.US, msg, args));
        }
    }

    public static void v(Object obj, String msg) {
        if (mSwitch && obj != null) {
            Log.v(obj.getClass().getSimpleName(), msg);
        }
    }

    public static void v(String tag, String msg) {
        if (mSwitch) {
            Log.v(tag, msg);
        }
    }

    public static void w(Object obj, String msg) {
        if (mSwitch && obj != null) {
            Log.w(obj.getClass().getSimpleName(), msg);
        }
    }

    public static void w(String tag, String msg) {
        if (mSwitch) {
            Log.w(tag, msg);
        }
    }


}
