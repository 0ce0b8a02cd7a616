package com.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ScalingUtilities {

	/**
	 * FIT: the whole image is kept and fits inside the destination rectangle.
	 */
	public enum ScalingLogic {
		FIT
	}

	/**
	 * Decodes the image file subsampled so that it is still at least as large as the destination
	 * rectangle with the given logic (the caller scales it to the exact size).
	 *
	 * @return the bitmap, or null when the file is not an image
	 */
	public static Bitmap decodeFile(String path, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds only: this fills outWidth and outHeight without decoding the pixels.
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight);

		return BitmapFactory.decodeFile(path, options);
	}

	private static int calculateSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
		if (srcWidth <= 0 || srcHeight <= 0 || dstWidth <= 0 || dstHeight <= 0) {
			// Unread bounds or a zero target mean no subsampling.
			return 1;
		}

		final float srcAspect = (float) srcWidth / (float) srcHeight;
		final float dstAspect = (float) dstWidth / (float) dstHeight;

		int sampleSize;
		// A source wider than the target is limited by its width: 4000x3000 into 1000x1000 gives
		// 4000 / 1000 = 4. Integer division rounds down, so the image is not made smaller than the
		// fit.
		if (srcAspect > dstAspect) {
			sampleSize = srcWidth / dstWidth;
		} else {
			sampleSize = srcHeight / dstHeight;
		}
		return Math.max(sampleSize, 1);
	}
}
