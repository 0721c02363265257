package com.valrenia.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap helpers; each returns null when the bytes do not decode.
 */
public class PicFactory {

	// Longest side of an image sent in a message
	private static final int MESSAGE_IMAGE_SIZE = 640;

	public static Bitmap getNormalImage(byte[] data) {
		if (data == null)
			return null;
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * Decodes at the largest power-of-two reduction that keeps the longest side within
	 * MESSAGE_IMAGE_SIZE.
	 */
	public static Bitmap getMessageImage(byte[] data) {
		if (data == null)
			return null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Reads only the image size and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		// If the bytes do not decode, the sizes stay at -1, so the loop never runs and the second
		// decode returns null.
		int side = Math.max(opts.outWidth, opts.outHeight);
		opts.inSampleSize = 1;
		// Example: for a 2000x1500 image the size goes 2, then 4, and stops there because 2000/4 =
		// 500 ≤ 640.
		while (side / opts.inSampleSize > MESSAGE_IMAGE_SIZE)
			opts.inSampleSize *= 2;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	public static Bitmap imageScale(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
