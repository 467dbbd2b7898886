// Stand-in for the Baidu map SDK's MapView (no SDK is served here): a plain view in place of the map renderer.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;

public class MapView extends View {

	private final BaiduMap	map;

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		map = new BaiduMap(options != null ? options.mapStatus : null);
	}

	public BaiduMap getMap() {
		return map;
	}
}
