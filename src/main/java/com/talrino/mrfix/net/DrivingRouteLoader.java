/*
 * Loads a bundled HTML page into a WebView with JavaScript and DOM storage enabled. Once the page
 * finishes, it calls the page's locationSearch function with the start and end points and cities.
 */
package com.talrino.mrfix.net;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DrivingRouteLoader {

	static final String TAG = DrivingRouteLoader.class.getSimpleName();

	/**
	 * 使用第三方组件(JS/CSS/HTML)加载内容到WEBVIEW上
	 */
	@SuppressWarnings("deprecation")
	public static void loadDrivingRoute(final WebView view, final String startPoint, final String startCity, final String endPoint, final String endCity) {
		// 支持javascript
		view.getSettings().setJavaScriptEnabled(true);
		// 启用DOM storage
		view.getSettings().setDomStorageEnabled(true);
		// 缓存禁用
		view.getSettings().setAppCacheEnabled(false);

		// 加载assets目录下的baidu_map_driving_route.html文件
		view.loadUrl("file:///android_asset/baidu_map_driving_route.html");
		view.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView webView, String url) {
				// The arguments are inserted as they are, so callers must pass them as JavaScript
				// literals, for example strings already in quotes.
				final String script = String.format("javascript:locationSearch(%s,%s,%s,%s)", startPoint, startCity, endPoint, endCity);
				System.out.println(TAG + " loadDrivingRoute " + script);
				view.loadUrl(script);
			}
		});
	}
}
