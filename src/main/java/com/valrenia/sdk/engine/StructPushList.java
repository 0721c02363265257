/*
 * Wraps an array of StructPush entries, null until set; constructed only within this package.
 */
package com.valrenia.sdk.engine;

public class StructPushList {
	public StructPush[] pushList = null;
	
	StructPushList() {
	}
}
