/*
 * Sends SDK log messages to logcat and, for enabled levels, to a rolling log file, through one
 * lazily created shared instance. The static helpers pick a level code (1 verbose, 2 debug, 4
 * info, 8 warn, 16 error) and pass it to log, which adds a one-time version line at level 32 when
 * a new instance first logs. All instances write to the same file log, which is built once when
 * the class loads. reset flushes and stops the current writer, and the next call creates a fresh
 * instance.
 */
package com.tencent.open.log;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.open.utils.Global;

import java.io.File;

public class OpenSdkLogger {
	/**
	 * Volatile so the double-checked lock in getInstance never hands out a partly built instance.
	 */
	private static volatile OpenSdkLogger instance;

	/**
	 * Built during class initialization, so getLogFile runs only once and the storage choice holds
	 * until the process restarts.
	 */
	protected static final RollingFileLog fileLog = new RollingFileLog(getLogFile(), LogConfig.blockCount, LogConfig.blockSize, LogConfig.bufferSize, LogConfig.fileName, LogConfig.flushInterval, 10, LogConfig.fileExtension, LogConfig.keepPeriod);

	private static boolean versionLogPending;

	protected LogWriter logWriter;

	private OpenSdkLogger() {
		this.logWriter = new LogWriter(fileLog);
	}

	public static OpenSdkLogger getInstance() {
		if (instance == null)
			synchronized (OpenSdkLogger.class) {
				if (instance == null) {
					instance = new OpenSdkLogger();
					// Set with each new instance, including after reset, so every fresh instance
					// logs the version line again.
					versionLogPending = true;
				}
			}
		return instance;
	}

	public static final void verbose(String tag, String msg) {
		getInstance().log(1, tag, msg, null);
	}

	public static final void debug(String tag, String msg, Throwable throwable) {
		getInstance().log(2, tag, msg, throwable);
	}

	public static void reset() {
		synchronized (OpenSdkLogger.class) {
			OpenSdkLogger openSdkLogger = getInstance();
			// close flushes before quitting, so buffered lines reach the file before the instance
			// is dropped.
			openSdkLogger.close();
			if (instance != null)
				instance = null;
		}
	}

	public static final void debug(String tag, String msg) {
		getInstance().log(2, tag, msg, null);
	}

	public static final void error(String tag, String msg, Throwable throwable) {
		getInstance().log(16, tag, msg, throwable);
	}

	protected static File getLogFile() {
		boolean useExternal = false;
		String dirName = LogConfig.logDirName;
		try {
			LogUtils.StorageInfo c = LogUtils.Storage.getExternalInfo();
			// External storage is used only if its free space is above LogConfig.minExternalSpace;
			// any failure during the check falls back to the app files directory.
			if (c != null && c.getAvailableSize() > LogConfig.minExternalSpace)
				useExternal = true;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return useExternal ? new File(Environment.getExternalStorageDirectory(), dirName) : new File(Global.getFilesDir(), dirName);
	}

	public static final void info(String tag, String msg) {
		getInstance().log(4, tag, msg, null);
	}

	public static final void warn(String tag, String msg) {
		getInstance().log(8, tag, msg, null);
	}

	public static final void error(String tag, String msg) {
		getInstance().log(16, tag, msg, null);
	}

	protected void log(int level, String tag, String msg, Throwable throwable) {
		if (versionLogPending) {
			String packageName = Global.getPackageName();
			// An empty package name keeps the flag set, so a later call tries to write the version
			// line again.
			if (!TextUtils.isEmpty(packageName)) {
				String versionLine = packageName + " SDK_VERSION:3.3.0";
				if (this.logWriter == null)
					return;
				LogcatTracer.instance.trace(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", versionLine, null);
				this.logWriter.trace(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", versionLine, null);
				versionLogPending = false;
			}
		}
		LogcatTracer.instance.trace(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, throwable);
		// File output depends on whether LogConfig.fileLogLevels enables this level, while logcat
		// gets the message before that check.
		if (LogUtils.Levels.isEnabled(LogConfig.fileLogLevels, level)) {
			if (this.logWriter == null)
				return;
			this.logWriter.trace(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, throwable);
		}
	}

	protected void close() {
		if (this.logWriter != null) {
			this.logWriter.flush();
			this.logWriter.quit();
			// Clearing the field makes any later log on this instance skip file writing instead of
			// using a stopped writer.
			this.logWriter = null;
		} 
	}
}
