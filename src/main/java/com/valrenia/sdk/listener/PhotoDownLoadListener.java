package com.valrenia.sdk.listener;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Returns a downloaded photo; photoId and size let the caller match the result to its request.
 */
public interface PhotoDownLoadListener {

    void PhotoGetEvent(boolean result, String photoId, int size, Bitmap bmp, Drawable bg);

}
