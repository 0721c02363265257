/*
 * Plain holder of an int category and two strings, empty by default.
 */
package com.valrenia.sdk.engine;

/**
 * Weibo binding.
 */
public class StructWeiboBind {

	public int category = 0;
	public String code_token = "";
	public String code_secret = "";

}
