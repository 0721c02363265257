package com.valrenia.sdk.engine;

/**
 * Weibo send results, one per site.
 */
public class StructWeiboSent {

	/**
	 * One int result per site, each 0 until set.
	 */
	public int sentSina = 0;
	public int sentTencent = 0;
	public int sentRenren = 0;

}
