/*
 * Decides for HttpClient whether a failed request is tried again. retryRequest checks in a fixed
 * order: the attempt limit, the static retry set, the static never-retry set, and then whether the
 * request is still in the HttpContext. Only then does it sleep and return true. Both sets are
 * static, so classes added through the add methods change the policy of every handler instance at
 * once.
 */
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
final class ExceptionRetryHandler implements HttpRequestRetryHandler {
	/**
	 * Exceptions in this set are retried. The set is checked before the never-retry set, so a
	 * class matching both is retried.
	 */
	private static final HashSet<Class<?>> exceptionWhitelist = new HashSet<Class<?>>();
	/**
	 * Exceptions in this set are not retried. Exceptions found in neither set are retried by
	 * default.
	 */
	private static final HashSet<Class<?>> exceptionBlacklist = new HashSet<Class<?>>();

	static {
		exceptionWhitelist.add(NoHttpResponseException.class);
		exceptionWhitelist.add(UnknownHostException.class);
		exceptionWhitelist.add(SocketException.class);

		// Timeouts such as SocketTimeoutException extend InterruptedIOException, so isInstance
		// makes them non-retryable too.
		exceptionBlacklist.add(InterruptedIOException.class);
		exceptionBlacklist.add(SSLException.class);
	}

	/**
	 * Any execution count above this value stops retrying. With 0, every count from 1 upward
	 * stops.
	 */
	private final int maxRetries;
	/**
	 * Passed unchanged to SystemClock.sleep before each retry.
	 */
	private final int retryIntervalMillis;

	public ExceptionRetryHandler(int maxRetries, int retryIntervalMillis) {
		this.maxRetries = maxRetries;
		this.retryIntervalMillis = retryIntervalMillis;
	}

	/**
	 * Static, so it affects all handlers. HashSet ignores a class that is already present.
	 */
	static void addClassToWhitelist(Class<?> exception) {
		exceptionWhitelist.add(exception);
	}

	/**
	 * Uses isInstance, so subclasses of a listed class match too.
	 */
	private static boolean isInList(HashSet<Class<?>> collection, Throwable exception) {
		for (Class<?> cls: collection) {
			if (cls.isInstance(exception)) {
				return true;
			}
		}
		return false;
	}

	static void addClassToBlacklist(Class<?> exception) {
		exceptionBlacklist.add(exception);
	}

	@Override
	public final boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
		// The attribute may be absent, and the next line treats null as not sent.
		Boolean sentAttribute = ((Boolean)context.getAttribute(ExecutionContext.HTTP_REQ_SENT));
		boolean sent = (sentAttribute != null && sentAttribute.booleanValue());

		// Starts true, so under the limit an exception found in neither set is retried.
		boolean retry = true;
		// Example: with a limit of 5, a failure on executions 1 to 5 may retry and a failure on
		// the 6th stops.
		if (executionCount > maxRetries) {
			retry = false;
		} else if (isInList(exceptionWhitelist, exception)) {
			retry = true;
		} else if (isInList(exceptionBlacklist, exception)) {
			retry = false;
		}

		if (retry) {
			// without the current request in the context there is nothing to resend
			HttpUriRequest currentRequest = (HttpUriRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
			// This early return also skips the stack-trace branch below.
			if (currentRequest == null) {
				return false;
			}
		}

		if (retry) {
			// Blocks the calling thread for the retry interval.
			SystemClock.sleep(retryIntervalMillis);
		} else {
			// Reached only when the request is not retried. printStackTrace writes to standard
			// error.
			exception.printStackTrace();
		}

		return retry;
	}
}
