/*
 * Loads bitmaps and binary XML layouts from class-path resources under resources/drawable/ and
 * resources/layout/, so the widgets in this package can fetch them by file name.
 */
package org.altavo.android.uisupport;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.altavo.android.graphics.BitmapDecoder;
import org.altavo.android.widget.BinaryXmlLoader;

class ResourceUtil {

	private ResourceUtil() {
	}

	public static Bitmap loadBitmap(String filename) {
		Bitmap bmp = BitmapDecoder.decodeStream(ResourceUtil.class.getClassLoader()
				.getResourceAsStream("resources/drawable/" + filename));
		// Marks the bitmap as baseline density, 160 dpi, so drawing scales it to the screen
		// density.
		bmp.setDensity(DisplayMetrics.DENSITY_DEFAULT);
		return bmp;
	}

	/**
	 * With no parent, no layout params from the XML are applied; callers add the view with their
	 * own.
	 */
	public static View inflateLayout(LayoutInflater li, String filename) {
		return li.inflate(BinaryXmlLoader.loadXml("resources/layout/", filename),
				null);
	}

	/**
	 * With attachToRoot true the call returns root rather than the inflated view, so tag lookups
	 * search all of root.
	 */
	public static View inflateLayoutInto(LayoutInflater li, String filename,
			ViewGroup root) {
		return li.inflate(BinaryXmlLoader.loadXml("resources/layout/", filename),
				root, true);
	}
}
