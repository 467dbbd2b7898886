package com.loopj.android.http;

import android.os.Handler;
import android.os.Message;

/**
 * Bound to the looper of the creating thread. Every message goes to the response handler.
 */
final class b extends Handler {
	private final AsyncHttpResponseHandler a;

	b(AsyncHttpResponseHandler responseHandler) {
		this.a = responseHandler;
	}

	@Override
	public final void handleMessage(Message message) {
		a.handleMessage(message);
	}
}
