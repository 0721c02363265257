package com.valrenia.sdk.listener;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Returns a downloaded photo; itemId lets the caller match the result to its request.
 */
public interface PhotoDownLoadListener {

    void PhotoGetEvent(boolean result, String ndigest, int itemId, Bitmap bmp, Drawable bg);

}
