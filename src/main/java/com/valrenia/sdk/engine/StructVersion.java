/*
 * Plain record of an update version string, url, int flag and version text.
 */
package com.valrenia.sdk.engine;

public class StructVersion {
	public String	updateVersion;
	public String	url;
	public int		flag;
	public String   versionInfo;
}
