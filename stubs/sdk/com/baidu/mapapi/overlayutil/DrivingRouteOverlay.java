// Stand-in for the Baidu map demo's DrivingRouteOverlay (no SDK is served here): holds the route for a map that draws nothing.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public class DrivingRouteOverlay {

	final BaiduMap		map;
	DrivingRouteLine	routeLine;

	public DrivingRouteOverlay(BaiduMap map) {
		this.map = map;
	}

	public void setData(DrivingRouteLine routeLine) {
		this.routeLine = routeLine;
	}

	public void addToMap() {
	}

	public void zoomToSpan() {
	}
}
