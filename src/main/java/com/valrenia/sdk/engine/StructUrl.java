/*
 * Plain record pairing an int id and a file name with a url string.
 */
package com.valrenia.sdk.engine;

public class StructUrl {
	public int			id;
	public String		fileName;
	public String		url;
	
}
