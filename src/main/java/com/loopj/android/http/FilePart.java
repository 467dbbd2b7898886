/*
 * Represents one file field of a multipart body. The constructor builds the part's header bytes
 * once, from the owning entity's boundary line and the static header builders in
 * MultipartEntityHeaders. It also keeps the File whose bytes follow that header. Both fields are
 * public and mutable, so code that changes file later does not refresh the header.
 */
package com.loopj.android.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * A file part together with its header bytes, which are built once when the part is created.
 */
final class FilePart {
	public File file;
	public byte[] header;

	/**
	 * createHeader reads boundaryLine from this object, so the constructor must assign it first.
	 */
	final MultipartEntityHeaders entity;

	public FilePart(MultipartEntityHeaders entity, String key, File value, String type) {
		this.entity = entity;
		// value must be non-null because its name is read here. The header is built before the
		// file is stored.
		header = createHeader(key, value.getName(), type);
		file = value;
	}

	/**
	 * The order is fixed: boundary line, Content-Disposition with key and file name, Content-Type,
	 * binary transfer encoding, then CR_LF.
	 */
	private byte[] createHeader(String key, String name, String type) {
		ByteArrayOutputStream headerStream = new ByteArrayOutputStream();
		try {
			headerStream.write(this.entity.boundaryLine);
			headerStream.write(MultipartEntityHeaders.createContentDisposition(key, name));
			headerStream.write(MultipartEntityHeaders.createContentType(type));
			headerStream.write(MultipartEntityHeaders.TRANSFER_ENCODING_BINARY);
			headerStream.write(MultipartEntityHeaders.CR_LF);
		}
		catch (IOException e) {
			// On failure the bytes written so far are returned, so the header may be partial.
			Log.e("SimpleMultipartEntity", "createHeader ByteArrayOutputStream exception", e);
		}

		return headerStream.toByteArray();
	}
}
