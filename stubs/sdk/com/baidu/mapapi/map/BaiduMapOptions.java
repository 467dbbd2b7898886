// Stand-in for the Baidu map SDK's BaiduMapOptions (no SDK is served here): the settings a MapView starts with.
package com.baidu.mapapi.map;

public final class BaiduMapOptions {

	boolean		zoomControlsEnabled	= true;
	boolean		scaleControlEnabled	= true;
	MapStatus	mapStatus;

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		this.zoomControlsEnabled = enabled;
		return this;
	}

	public BaiduMapOptions scaleControlEnabled(boolean enabled) {
		this.scaleControlEnabled = enabled;
		return this;
	}

	public BaiduMapOptions mapStatus(MapStatus status) {
		this.mapStatus = status;
		return this;
	}
}
