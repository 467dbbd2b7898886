/*
 * Decodes image files, optionally sampled down so that the larger side stays at least as large as
 * the screen's larger side.
 */
package com.talrino.mrfix.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

public final class BitmapDecoder {

	private BitmapDecoder() {
	}

	/**
	 * Decodes an image file. When sampled is true, it is scaled down by powers of two until it
	 * fits the screen.
	 */
	public static Bitmap decodeFile(String path, Resources res, boolean sampled) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		if (sampled) {
			options.inJustDecodeBounds = true;
			// A bounds-only pass: it fills outWidth and outHeight without allocating pixels.
			BitmapFactory.decodeFile(path, options);
			final DisplayMetrics metrics = res.getDisplayMetrics();
			final int max = Math.max(metrics.widthPixels, metrics.heightPixels);
			int sampleSize = 1;
			// Example: a 4000-pixel image on a 1920-pixel screen. 4000/2 = 2000 ≥ 1920, so the
			// sample size becomes 2. 4000/4 = 1000 < 1920 stops the loop, and the image decodes at
			// about 2000 pixels.
			while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= max) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
		}
		return BitmapFactory.decodeFile(path, options);
	}
}
