// Stand-in for the Baidu map SDK's BaiduMap (no SDK is served here): the map model behind a MapView, holding its status.
package com.baidu.mapapi.map;

public final class BaiduMap {

	private final MapStatus	mapStatus;

	BaiduMap(MapStatus mapStatus) {
		this.mapStatus = mapStatus;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}
}
