/*
 * Wraps an HttpEntity so callers read decompressed data when the content is gzip. getContent puts
 * a two-byte pushback buffer over the wrapped stream and adds a GZIPInputStream on top only when
 * the gzip check succeeds. The streams opened by the last getContent call are kept in fields so
 * consumeContent can close all of them before delegating.
 */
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
final class InflatingEntity extends HttpEntityWrapper {
	/**
	 * Each getContent call overwrites these fields, so consumeContent closes only the streams from
	 * the most recent call.
	 */
	InputStream wrappedStream;
	GZIPInputStream gzippedStream;
	PushbackInputStream pushbackStream;

	public InflatingEntity(HttpEntity wrapped) {
		super(wrapped);
	}

	@Override
	public final void consumeContent() throws IOException {
		// Closes every stream the last getContent opened. The pushback and gzip fields may still
		// be null if getContent was never called or the content was not gzip.
		AsyncHttpClient.silentCloseInputStream(wrappedStream);
		AsyncHttpClient.silentCloseInputStream(pushbackStream);
		AsyncHttpClient.silentCloseInputStream(gzippedStream);

		// Runs after the local streams are closed, so the wrapped entity can release its own
		// content last.
		super.consumeContent();
	}

	@Override
	public final InputStream getContent() throws IOException {
		wrappedStream = wrappedEntity.getContent();

		// unpack the content when it starts with a gzip header
		InputStream content = pushbackStream = new PushbackInputStream(wrappedStream, 2);
		// The check reads from the pushback stream, so the bytes it inspects can be put back
		// before the content is read.
		if (AsyncHttpClient.isInputStreamGZIPCompressed(pushbackStream)) {
			content = gzippedStream = new GZIPInputStream(pushbackStream);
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
