package com.talrino.mrfix.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.talrino.mrfix.R;
import com.talrino.mrfix.ShopLinks;
import com.talrino.mrfix.app.BaseDialogFragment;

public class RegisterCopyrightFragment extends BaseDialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.register_copyright_activity, container, false);
		((TextView) rootView.findViewById(R.id.copyright_activity_back_tv)).setOnClickListener(new CopyrightBackClickListener(this));
		WebView webView = (WebView) rootView.findViewById(R.id.copyright_webView);
		// The settings and client below are applied after loadUrl is called.
		webView.loadUrl(ShopLinks.copyrightUrl);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a client keeps link navigation inside this WebView and ties page loads to the
		// loading dialog.
		webView.setWebViewClient(new CopyrightWebViewClient(this));
		return rootView;
	}
}
