/*
 * A custom push arrives either as one string or as a string array.
 */
package com.valrenia.sdk;

/**
 * Custom system pushes.
 */
public interface OnSystemListener {

	void onSystemCustomPush(String ipocFrom);
	void onSystemCustomPush(String[] param);
}
