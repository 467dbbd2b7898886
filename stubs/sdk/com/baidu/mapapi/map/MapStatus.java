// Stand-in for the Baidu map SDK's MapStatus (no SDK is served here): the point a map is centred on.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

	public final LatLng	target;

	MapStatus(LatLng target) {
		this.target = target;
	}

	public static final class Builder {

		private LatLng	target;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target);
		}
	}
}
