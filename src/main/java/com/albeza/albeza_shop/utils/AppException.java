/*
 * Wraps a crash in AppException and writes its stack trace, with package, OS and device details,
 * to a timestamped file. It then passes the crash on to whatever handler was the default when
 * getAppExceptionHandler() ran.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用异常。getAppExceptionHandler 给出的处理器把未捕获的异常写进外部存储 log/albeza_shop/
 * （MainActivity.sendException 上传该目录），再交给原来的处理器。
 */
public class AppException extends Exception {
	private static final String LOG_DIR = "/log/albeza_shop/";

	public AppException(Throwable cause) {
		super(cause);
	}

	public static Thread.UncaughtExceptionHandler getAppExceptionHandler(final Context context) {
		// Captured at call time, so a handler installed later is not chained; chaining keeps
		// whatever crash handling was installed before.
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		return new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				saveErrorLog(context, new AppException(ex));
				if (previous != null) {
					previous.uncaughtException(thread, ex);
				}
			}
		};
	}

	private static void saveErrorLog(Context context, AppException e) {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + LOG_DIR);
		// When the folder is missing and cannot be made, the log is dropped without notice and the
		// crash still goes to the previous handler.
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		// Second precision: two crashes within one second share a file name, and the second
		// overwrites the first.
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			pw.println("package: " + context.getPackageName());
			pw.println("version: " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ") " + Build.MODEL);
			pw.println("time: " + time);
			// Writes the original throwable, not the wrapper, so the log starts with the real
			// exception.
			e.getCause().printStackTrace(pw);
		} catch (IOException ignored) {
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}
}
