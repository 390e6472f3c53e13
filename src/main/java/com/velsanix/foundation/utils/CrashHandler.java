/*
 * Installs one shared handler as the process default for uncaught exceptions and chains each crash
 * on to the handler that was default before it. Call init first. writeLogFile only sets a flag;
 * after it, each crash appends the time, the thread name and the stack trace through DownloadUtils
 * before the previous handler runs.
 */
package com.velsanix.foundation.utils;

import android.content.Context;
import android.os.Environment;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches uncaught exceptions of the app; once writeLogFile() is called their traces are also written
 * to <external storage>/indoor_navi/crash_log.txt (debug builds only), then the previous handler runs.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler mInstance = null;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private boolean mWriteLog = false;

	public static CrashHandler getInstance() {
		if (mInstance == null) {
			mInstance = new CrashHandler();
		}
		return mInstance;
	}

	public void init(Context context) {
		// The check stops a second init from storing this handler as its own previous one, which
		// would make uncaughtException call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	public void writeLogFile() {
		mWriteLog = true;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (mWriteLog) {
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			DownloadUtils.writeLogFile(Environment.getExternalStorageDirectory() + SystemConfig.SEPARATOR + SystemConfig.ROOT_PATH + SystemConfig.SEPARATOR,
					"crash_log.txt", DownloadUtils.getStringDate("yyyy-MM-dd HH:mm:ss") + " " + thread.getName() + "\n" + sw + "\n");
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
