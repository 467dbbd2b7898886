// Stand-in for the Baidu route search SDK's DrivingRouteResult (no SDK is served here): the route lines of a driving search.
package com.baidu.mapapi.search.route;

import java.util.List;

public class DrivingRouteResult {

	private final List<DrivingRouteLine>	routeLines;

	DrivingRouteResult(List<DrivingRouteLine> routeLines) {
		this.routeLines = routeLines;
	}

	public List<DrivingRouteLine> getRouteLines() {
		return routeLines;
	}
}
