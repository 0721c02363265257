package com.valrenia.sdk.util;

/**
 * Hands SDK log lines on to android.util.Log, tagged with the calling class's simple name.
 */
public class Log {

	public static void i(Class<?> c, String msg) {
		// Tags use getSimpleName, so classes with the same name in different packages share a tag.
		android.util.Log.i(c.getSimpleName(), msg);
	}

	public static void e(Class<?> c, String msg) {
		android.util.Log.e(c.getSimpleName(), msg);
	}

	public static void d(Class<?> c, String msg) {
		android.util.Log.d(c.getSimpleName(), msg);
	}
}
