/*
 * Finds the name of the current process, tells whether a name is the main process, and ends the
 * app's processes. The main-process test compares against the package name, which is also the
 * fallback that getCurrentProcessName returns.
 */
package com.cyvenor.fusion.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessHelper {

    public static String getCurrentProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // The fallback applies when the process list is missing or has no entry with our pid. In
        // that case isMainProcess then reports true.
        return context.getPackageName();
    }

    /**
     * The main process carries the package's name.
     */
    public static boolean isMainProcess(Context context, String processName) {
        return context.getPackageName().equals(processName);
    }

    /**
     * Ends every process of this app, the current one last.
     */
    public static void killAppProcesses() {
        Context context = ContextProvider.getApplicationContext();
        ActivityManager manager = context == null ? null
                : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Kills only other processes with our uid; the current one is skipped here so that
                // the loop can finish.
                if (info.uid == Process.myUid() && info.pid != Process.myPid()) {
                    Process.killProcess(info.pid);
                }
            }
        }
        // Runs even when the context or the process list is missing, so the current process always
        // ends.
        Process.killProcess(Process.myPid());
    }

    public static void killAppProcesses(Activity activity) {
        // The activity is finished first, unless it is null or already finishing, and then the
        // processes are killed.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        killAppProcesses();
    }
}
