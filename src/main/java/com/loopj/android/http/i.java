package com.loopj.android.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * A file part together with its header bytes, which are built once when the part is created.
 */
final class i {
	public File a;
	public byte[] b;

	final h c;

	public i(h paramSimpleMultipartEntity, String key, File value, String type) {
		c = paramSimpleMultipartEntity;
		// value must be non-null because its name is read here. The header is built before the
		// file is stored.
		b = a(key, value.getName(), type);
		a = value;
	}

	private byte[] a(String key, String name, String type) {
		ByteArrayOutputStream header$BOS = new ByteArrayOutputStream();
		try {
			header$BOS.write(this.c.e);
			header$BOS.write(h.b(key, name));
			header$BOS.write(h.c(type));
			header$BOS.write(h.b);
			header$BOS.write(h.a);
		}
		catch (IOException e) {
			// On failure the bytes written so far are returned, so the header may be partial.
			Log.e("SimpleMultipartEntity", "createHeader ByteArrayOutputStream exception", e);
		}

		return header$BOS.toByteArray();
	}
}
