// Stand-in for loopj 1.4.6's SimpleMultipartEntity as the first commit's i.java names it (h): the multipart/form-data (RFC 2388) header lines of a part.
package com.loopj.android.http;

import java.nio.charset.Charset;
import java.util.Random;

class h {

	private static final Charset	UTF8	= Charset.forName("UTF-8");
	private static final char[]		CHARS	= "-_0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
													.toCharArray();

	/** CR LF. */
	static final byte[]				a		= "\r\n".getBytes(UTF8);
	/** The part's transfer-encoding line. */
	static final byte[]				b		= "Content-Transfer-Encoding: binary\r\n".getBytes(UTF8);

	final String					d;
	/** The boundary line that opens each part. */
	final byte[]					e;

	h() {
		Random random = new Random();
		StringBuilder boundary = new StringBuilder();
		for (int n = 0; n < 30; n++)
			boundary.append(CHARS[random.nextInt(CHARS.length)]);
		d = boundary.toString();
		e = ("--" + d + "\r\n").getBytes(UTF8);
	}

	/** The Content-Disposition line of a file field. */
	static byte[] b(String key, String fileName) {
		return ("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"\r\n").getBytes(UTF8);
	}

	/** The Content-Type line. */
	static byte[] c(String type) {
		return ("Content-Type: " + type + "\r\n").getBytes(UTF8);
	}
}
