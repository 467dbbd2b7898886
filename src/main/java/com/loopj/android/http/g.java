package com.loopj.android.http;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * Retry policy for HttpClient: retry while the execution count stays within the limit, and sleep
 * the interval before each retry.
 */
final class g implements HttpRequestRetryHandler {
	/**
	 * Exceptions in this set are retried. The set is checked before the never-retry set, so a
	 * class matching both is retried.
	 */
	private static final HashSet<Class<?>> a = new HashSet<Class<?>>();
	/**
	 * Exceptions in this set are not retried. Exceptions found in neither set are retried by
	 * default.
	 */
	private static final HashSet<Class<?>> b = new HashSet<Class<?>>();

	static {
		a.add(NoHttpResponseException.class);
		a.add(UnknownHostException.class);
		a.add(SocketException.class);

		b.add(InterruptedIOException.class);
		b.add(SSLException.class);
	}

	private final int c;
	private final int d;

	public g(int maxRetries, int retryIntervalMillis) {
		this.c = maxRetries;
		this.d = retryIntervalMillis;
	}

	static void a(Class<?> exception) {
		a.add(exception);
	}

	/**
	 * Uses isInstance, so subclasses of a listed class match too.
	 */
	private static boolean a(HashSet<Class<?>> collection, Throwable exception) {
		for (Class<?> cls: collection) {
			if (cls.isInstance(exception)) {
				return true;
			}
		}
		return false;
	}

	static void b(Class<?> exception) {
		b.add(exception);
	}

	@Override
	public final boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
		Boolean sentAttribute = ((Boolean)context.getAttribute(ExecutionContext.HTTP_REQ_SENT));
		boolean sent = (sentAttribute != null && sentAttribute.booleanValue());

		boolean retry = true;
		// Example: with a limit of 5, a failure on executions 1 to 5 may retry and a failure on
		// the 6th stops.
		if (executionCount > c) {
			retry = false;
		} else if (a(a, exception)) {
			retry = true;
		} else if (a(b, exception)) {
			retry = false;
		}

		if (retry) {
			// without the current request in the context there is nothing to resend
			HttpUriRequest currentRequest = (HttpUriRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
			if (currentRequest == null) {
				return false;
			}
		}

		if (retry) {
			// Blocks the calling thread for the retry interval.
			SystemClock.sleep(d);
		} else {
			exception.printStackTrace();
		}

		return retry;
	}
}
