/*
 * Forwards every Message it receives to the single AsyncHttpResponseHandler given at construction,
 * which does the actual handling on this handler's looper thread.
 */
package com.loopj.android.http;

import android.os.Handler;
import android.os.Message;

/**
 * Bound to the looper of the creating thread. Every message goes to the response handler.
 */
final class ResponderHandler extends Handler {
	private final AsyncHttpResponseHandler responder;

	ResponderHandler(AsyncHttpResponseHandler responseHandler) {
		this.responder = responseHandler;
	}

	@Override
	public final void handleMessage(Message message) {
		responder.handleMessage(message);
	}
}
