package com.valrenia.Util;

/**
 * Smiley text handling for outgoing messages.
 */
public class Smilify {

	/**
	 * The text as it goes out: smiley codes stay as they are, carriage returns (which the smiley
	 * list carries and the input box drops) are removed.
	 */
	public static String smilifFilter(String text) {
		// Removes every carriage return, so "a\r\nb" goes out as "a\nb".
		return text.replaceAll("\r", "");
	}
}
