// Stand-in for the QQ Connect SDK's log classes (com.tencent.open.log) that OpenSdkLogger uses, called members only.
package com.tencent.open.log;

public class LogConfig {
    public static final String logDirName = "tencent/opensdk_logs";
    public static final String fileName = "opensdk";
    public static final String fileExtension = ".log";
    public static final int blockCount = 3;
    public static final int blockSize = 1024 * 1024;
    public static final int bufferSize = 8 * 1024;
    public static final long flushInterval = 10 * 1000L;
    public static final long keepPeriod = 7 * 24 * 60 * 60 * 1000L;
    public static final long minExternalSpace = 8 * 1024 * 1024L;
    /** Levels written to the file: debug (2), info (4), warn (8), error (16) and the version line (32). */
    public static final int fileLogLevels = 2 | 4 | 8 | 16 | 32;
}
