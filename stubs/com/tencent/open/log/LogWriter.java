// Stand-in for the QQ Connect SDK's log classes (com.tencent.open.log) that OpenSdkLogger uses, called members only.
package com.tencent.open.log;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats each line and hands it to the file log, which writes once its buffer is full, on
 * flush() or on quit().
 */
public class LogWriter {
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private RollingFileLog fileLog;

    public LogWriter(RollingFileLog fileLog) {
        this.fileLog = fileLog;
    }

    public synchronized void trace(int level, Thread thread, long time, String tag, String msg, Throwable throwable) {
        if (null == fileLog) {
            return;
        }
        StringBuilder line = new StringBuilder();
        line.append(format.format(new Date(time))).append(' ').append(LogUtils.Levels.name(level))
                .append(" [").append(thread.getName()).append("] ").append(tag).append(": ").append(msg).append('\n');
        if (null != throwable) {
            line.append(Log.getStackTraceString(throwable)).append('\n');
        }
        fileLog.append(line.toString());
    }

    public synchronized void flush() {
        if (null != fileLog) {
            fileLog.flush();
        }
    }

    public synchronized void quit() {
        flush();
        fileLog = null;
    }
}
