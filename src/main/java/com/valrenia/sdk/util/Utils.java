package com.valrenia.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * String and clock helpers; dates read yyyy-MM-dd and times HH:mm:ss.
 */
public class Utils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static long getCurrentTimeInMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * A new formatter on every call, since SimpleDateFormat instances are not thread-safe to
	 * share.
	 */
	public static String getDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static String getTime() {
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

	/**
	 * Server dates come compact: yyyyMMdd becomes yyyy-MM-dd and HHmmss becomes HH:mm:ss; any
	 * other text is returned as it is.
	 */
	public static String getDateFormatted(String s) {
		// Exactly eight digits: 12345678 becomes 1234-56-78. Null skips both patterns and comes
		// back as null.
		if (s != null && s.matches("\\d{8}"))
			return s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6);
		// Exactly six digits: 123456 becomes 12:34:56. Seven or nine digits match neither pattern
		// and pass through.
		if (s != null && s.matches("\\d{6}"))
			return s.substring(0, 2) + ":" + s.substring(2, 4) + ":" + s.substring(4);
		return s;
	}
}
