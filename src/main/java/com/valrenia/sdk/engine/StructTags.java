/*
 * Holds an array of StructTag that stays null until it is assigned.
 */
package com.valrenia.sdk.engine;

/**
 * Tag list.
 */
public class StructTags {

	public StructTag[] tags = null;

}
