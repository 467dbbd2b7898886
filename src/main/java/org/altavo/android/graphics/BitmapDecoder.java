/*
 * Decodes a Bitmap from a stream and always closes the stream afterwards.
 */
package org.altavo.android.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapDecoder {

    private BitmapDecoder() {
    }

    /**
     * Decodes and closes the stream; a null stream gives null.
     */
    public static Bitmap decodeStream(final InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            // BitmapFactory returns null for data it cannot decode, and that null is passed on.
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                // This runs in finally, so the stream closes whether decoding returns or throws; a
                // close error is dropped.
                in.close();
            } catch (final IOException e) {
                // Ignore
            }
        }
    }
}
