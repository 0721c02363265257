package com.valrenia.application;

import android.content.Context;
import android.util.Log;

/**
 * Uncaught exception handler: logs the exception, then hands it to the handler that was the
 * default before init.
 */
public class AppExcepiton implements Thread.UncaughtExceptionHandler {

	private static AppExcepiton instance = new AppExcepiton();
	private Thread.UncaughtExceptionHandler defaultHandler = null;

	private AppExcepiton() {
	}

	public static AppExcepiton getInstance() {
		return instance;
	}

	public void init(Context context) {
		// Without this guard a second init would store this handler as its own default, and it
		// would then call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("AppExcepiton", "uncaught exception in thread " + thread.getName(), ex);
		// With no earlier handler, the exception is only logged.
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}
}
