// Stand-in for the parts of loopj 1.4.6's SimpleMultipartEntity that FilePart reads (the real members are private): the multipart/form-data (RFC 2388) header lines of a part.
package com.loopj.android.http;

import java.nio.charset.Charset;
import java.util.Random;

class MultipartEntityHeaders {

	private static final Charset	UTF8	= Charset.forName("UTF-8");
	private static final char[]		CHARS	= "-_0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
													.toCharArray();

	/** CR LF. */
	static final byte[]				CR_LF					= "\r\n".getBytes(UTF8);
	/** The part's transfer-encoding line. */
	static final byte[]				TRANSFER_ENCODING_BINARY	= "Content-Transfer-Encoding: binary\r\n".getBytes(UTF8);

	final String					boundary;
	/** The boundary line that opens each part. */
	final byte[]					boundaryLine;

	MultipartEntityHeaders() {
		Random random = new Random();
		StringBuilder chars = new StringBuilder();
		for (int n = 0; n < 30; n++)
			chars.append(CHARS[random.nextInt(CHARS.length)]);
		boundary = chars.toString();
		boundaryLine = ("--" + boundary + "\r\n").getBytes(UTF8);
	}

	/** The Content-Disposition line of a file field. */
	static byte[] createContentDisposition(String key, String fileName) {
		return ("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"\r\n").getBytes(UTF8);
	}

	/** The Content-Type line. */
	static byte[] createContentType(String type) {
		return ("Content-Type: " + type + "\r\n").getBytes(UTF8);
	}
}
