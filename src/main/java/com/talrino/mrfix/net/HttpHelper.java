/*
 * Wraps one shared AsyncHttpClient with a 60-second timeout. get and post prefix the given path
 * with the base URL and pass the request and response handler to the client, returning the handle
 * for the running request.
 */
package com.talrino.mrfix.net;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

public final class HttpHelper {

	private static AsyncHttpClient	client;
	/**
	 * Empty until setBaseUrl is called. Paths are joined by plain concatenation, so the separating
	 * slash must come from either the caller or the base URL.
	 */
	private static String			baseUrl	= "";
	private static final String		TAG		= HttpHelper.class.getSimpleName();

	static {
		client = new AsyncHttpClient();
		client.setTimeout(60 * 1000);
	}

	private HttpHelper() {
	}

	/**
	 * Exposes the shared client, so any setting changed on it applies to every later request.
	 */
	public static AsyncHttpClient getClient() {
		return client;
	}

	public static RequestHandle get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		url = buildUrl(url);
		logRequest(url, params);
		return client.get(url, params, responseHandler);
	}

	/**
	 * set base url
	 */
	public static void setBaseUrl(String url) {
		// A null or empty URL is ignored and the previous base URL is kept.
		if (url != null && !url.equals("")) {
			baseUrl = url;
			Log.w(TAG, "setBaseUrl " + baseUrl);
		} else {
			Log.w(TAG, "setBaseUrl failed : " + baseUrl);
		}
	}

	private static void logRequest(String url, RequestParams params) {
		String logStr = AsyncHttpClient.getUrlWithQueryString(true, url, params);
		// 日志文本只生成，不输出
		String message = TAG + " request " + logStr;
	}

	public static RequestHandle post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		url = buildUrl(url);
		logRequest(url, params);
		return client.post(url, params, responseHandler);
	}

	private static String buildUrl(String url) {
		return baseUrl + url;
	}
}
