// Stand-in for the Baidu route search SDK's DrivingRouteLine (no SDK is served here): one route from the start to the end point.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class DrivingRouteLine {

	private final LatLng	start;
	private final LatLng	end;

	DrivingRouteLine(LatLng start, LatLng end) {
		this.start = start;
		this.end = end;
	}

	/** Great-circle length in metres. */
	public int getDistance() {
		// Straight-line length, unlike the SDK's road distance, which is usually longer.
		double lat1 = Math.toRadians(start.latitude), lat2 = Math.toRadians(end.latitude);
		double dLat = lat2 - lat1, dLng = Math.toRadians(end.longitude - start.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
	}
}
