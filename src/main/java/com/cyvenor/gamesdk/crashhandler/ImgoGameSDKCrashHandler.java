/*
 * Turns an uncaught throwable into its printed stack trace, appends that text to a time-named
 * .crash file in the app's files directory, and stores a CrashInfoCache record holding the trace
 * and the top activity's class name. uncaughtException saves first, then in a finally block passes
 * the same thread and throwable to the wrapped default handler, so the platform's own crash
 * handling still runs even if saving throws.
 */
package com.cyvenor.gamesdk.crashhandler;

import com.cyvenor.gamesdk.main.activity.BaseActivity;
import com.cyvenor.gamesdk.main.cache.CrashInfoCache;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util.IOUtils;
import com.cyvenor.gamesdk.util.JsonParser;
import com.cyvenor.gamesdk.util2.ActivityStack;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 崩溃处理类：把崩溃信息保存到本地并上报，之后交给默认的异常处理器.
 */
public class ImgoGameSDKCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "ImgoGameSDKCrashHandler";
    /**
     * Handler given by the caller; when null, nothing runs after saving.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public ImgoGameSDKCrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.mDefaultHandler = defaultHandler;
    }

    private void saveAndReport(Throwable e) {
        String crashInfo = throwable2String(e);
        // The local file write and the cache record below are both written on the crashing thread.
        new SaveCrashInfoTask(crashInfo).run();
        BaseActivity currAct = ActivityStack.getInstance().peekActivity();
        // An empty activity stack gives an empty class name, not null.
        String currActCls = currAct == null ? "" : currAct.getLocalClassName();
        CrashInfo info = new CrashInfo();
        // Keeps the last nine digits of epoch milliseconds, e.g. 1712345678901 % 1000000000 gives
        // "345678901"; crashes in the same millisecond share a key.
        info.key = String.valueOf(System.currentTimeMillis() % 1000000000);
        StackTrace stackTrace = new StackTrace();
        stackTrace.crashInfo = crashInfo;
        stackTrace.currentAct = currActCls;
        info.reason = JsonParser.toJsonString(stackTrace);
        CrashInfoCache.getInstance().save(info);
    }

    private static String throwable2String(Throwable tr) {
        if (tr != null) {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            tr.printStackTrace(printWriter);
            return writer.toString();
        }
        // A null throwable yields an empty trace instead of failing.
        return "";
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            saveAndReport(e);
            e.printStackTrace();
        } finally {
            //系统默认的异常处理器,
            //责令当前线程死掉
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(t, e);
            }
        }
    }

    private static class SaveCrashInfoTask implements Runnable {

        private String crashInfo;

        SaveCrashInfoTask(String crashInfo) {
            this.crashInfo = crashInfo;
        }

        @Override
        public void run() {
            RandomAccessFile randomAccessFile = null;
            try {
                File dir = ImgoGameApplicationWrapper.getFilesDir();
                DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance();
                String time = dateFormat.format(new Date(System.currentTimeMillis()));
                // Slashes in the formatted date-time become hyphens, so crashes that format to the
                // same text share one file.
                File logFile = new File(dir, time.replace('/', '-') + ".crash");
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
                randomAccessFile = new RandomAccessFile(logFile, "rwd");
                // Seeking to the current length makes the write append; "rwd" mode writes content
                // synchronously to the device.
                randomAccessFile.seek(logFile.length());
                randomAccessFile.write(crashInfo.getBytes());
            } catch (IOException e) {
                // I/O failures are only printed, so the cache record and default handler still
                // run.
                e.printStackTrace();
            } finally {
                IOUtils.close(randomAccessFile);
            }
        }
    }
}
