package com.loopj.android.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Wraps an entity so its content is gunzipped when the stream starts with a gzip header, and is
 * passed through unchanged otherwise.
 */
final class a_2 extends HttpEntityWrapper {
	InputStream a;
	GZIPInputStream c;
	PushbackInputStream b;

	public a_2(HttpEntity wrapped) {
		super(wrapped);
	}

	@Override
	public final void consumeContent() throws IOException {
		// Closes every stream the last getContent opened. The pushback and gzip fields may still
		// be null if getContent was never called or the content was not gzip.
		AsyncHttpClient.silentCloseInputStream(a);
		AsyncHttpClient.silentCloseInputStream(b);
		AsyncHttpClient.silentCloseInputStream(c);

		super.consumeContent();
	}

	@Override
	public final InputStream getContent() throws IOException {
		a = wrappedEntity.getContent();

		// unpack the content when it starts with a gzip header
		InputStream content = b = new PushbackInputStream(a, 2);
		// The check reads from the pushback stream, so the bytes it inspects can be put back
		// before the content is read.
		if (AsyncHttpClient.isInputStreamGZIPCompressed(b)) {
			content = c = new GZIPInputStream(b);
		}

		return content;
	}

	@Override
	public final long getContentLength() {
		// A negative length means unknown. The decompressed size need not match the wrapped
		// entity's length.
		return -1;
	}
}
