package com.valrenia.sdk.engine;

/**
 * Dialog in progress: session code and whether it rings.
 */
public class StructSessionDoing {

	public String sid = "";
	/**
	 * is_ring is kept as an int rather than a boolean and starts at 0.
	 */
	public int is_ring = 0;

}
