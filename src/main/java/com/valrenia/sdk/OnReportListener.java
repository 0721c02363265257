/*
 * Callbacks for a picture upload's progress and its final result and URL.
 */
package com.valrenia.sdk;

public interface OnReportListener
{
	public void onReportPictureProgress(int progress);
	public void onReportPictureUploaded(boolean result, String pictureUrl);
}
