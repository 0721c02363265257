package com.valrenia.sdk.engine;

/**
 * Group entry.
 */
public class StructGroup {

}
