// Stand-in for the Baidu route search SDK's RoutePlanSearch (no SDK is served here): computes one driving line from start to end, delivered on the main looper.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {

	private final Handler					handler	= new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener	listener;
	private boolean							destroyed;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		if (destroyed || option == null)
			return false;
		// Always one straight line, or none when a point is missing; the SDK's server gives a road
		// route or a no-result error instead.
		final List<DrivingRouteLine> lines = new ArrayList<DrivingRouteLine>();
		if (option.mFrom != null && option.mFrom.getLocation() != null && option.mTo != null
				&& option.mTo.getLocation() != null)
			lines.add(new DrivingRouteLine(option.mFrom.getLocation(), option.mTo.getLocation()));
		// Delivered later, as from the server: the listener may be set after this call.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null)
					listener.onGetDrivingRouteResult(new DrivingRouteResult(lines));
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
