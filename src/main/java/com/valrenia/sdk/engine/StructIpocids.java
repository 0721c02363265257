package com.valrenia.sdk.engine;

/**
 * Id list entry.
 */
public class StructIpocids {

}
