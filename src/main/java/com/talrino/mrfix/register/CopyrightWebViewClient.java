/*
 * Ties RegisterCopyrightFragment's loading dialog to the WebView's page lifecycle by overriding
 * only the page start and page finish callbacks.
 */
package com.talrino.mrfix.register;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Each page start opens a loading dialog and each page finish dismisses it. Redirects and in-page
 * navigations go through the same pair.
 */
final class CopyrightWebViewClient extends WebViewClient
{

	CopyrightWebViewClient(RegisterCopyrightFragment copyrightFragment)
	{
		super();
		fragment = copyrightFragment;
	}

	@Override
	public final void onPageFinished(WebView view, String url)
	{
		fragment.dismissLoading();
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		// The activity is read at each page start and given as the dialog's context.
		fragment.showLoading(fragment.getActivity());
	}

	final RegisterCopyrightFragment fragment;
}
