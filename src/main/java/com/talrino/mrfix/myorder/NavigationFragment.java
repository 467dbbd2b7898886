/*
 * Shows the distance and driving route from the device's current position to an order's location,
 * plus a button that hands the order's coordinates to an installed map app. onActivityCreated
 * reads the order, creates the route search once and registers locationListener. The first
 * location fix computes the distance, adds a map centred on the current point and starts a driving
 * search whose first route is drawn; the listener then unregisters itself. onDetach unregisters
 * the listener and destroys the route search. The order's latitude and longitude are strings
 * parsed with Double.valueOf, so non-numeric values throw NumberFormatException.
 */
package com.talrino.mrfix.myorder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.talrino.mrfix.R;
import com.talrino.mrfix.app.BaseDialogFragment;
import com.talrino.mrfix.model.MyOrderInfo;
import com.talrino.mrfix.net.DrivingRouteLoader;
import com.talrino.mrfix.net.LocationHelper;
import com.talrino.mrfix.util.GeoUtils;

public class NavigationFragment extends BaseDialogFragment
		implements View.OnClickListener {

	/**
	 * Created in onActivityCreated if absent and destroyed in onDetach.
	 */
	RoutePlanSearch routeSearch;
	TextView distanceView;
	MyOrderInfo order;

	private BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {

			double curLatitude = location.getLatitude();
			double curLongitude = location.getLongitude();
			double distance =
					GeoUtils.calculateDistance(Double.valueOf(order.getLatitude()),
							Double.valueOf(order.getLongitude()), curLatitude, curLongitude);

			// The distance divided by 1000 with two decimals: for example, 12345 becomes 12.35
			// before the suffix. The default locale decides the decimal separator.
			distanceView.setText(String.format("%.2f", (distance / 1000)) + "公里");

			// useMapView starts true and nothing shown changes it, so this branch is the one
			// taken.
			if (useMapView) {

				final LatLng curPoint = new LatLng(curLatitude, curLongitude);
				MapStatus mapStatus = new MapStatus.Builder().target(curPoint).build();

				BaiduMapOptions mapOptions =
						new BaiduMapOptions().zoomControlsEnabled(false).scaleControlEnabled(false)
								.mapStatus(mapStatus);

				// A new MapView is built for each fix and added to the frame; unregistering at the
				// end keeps this to a single map.
				final MapView view = new MapView(getActivity(), mapOptions);
				((FrameLayout) getView().findViewById(R.id.my_order_navigation_map)).addView(view);

				PlanNode stNode = PlanNode.withLocation(curPoint);
				PlanNode enNode =
						PlanNode.withLocation(new LatLng(Double.valueOf(order.getLatitude()), Double
								.valueOf(order.getLongitude())));
				DrivingRoutePlanOption rpOpt = new DrivingRoutePlanOption();
				rpOpt.from(stNode).to(enNode);

				// The listener is set before drivingSearch is called. Only the driving callback
				// does any work: it draws the first route line on this fix's map and zooms to fit
				// it.
				routeSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
					@Override
					public void onGetDrivingRouteResult(DrivingRouteResult result) {
						// With no result or an empty route list, the map stays on the current
						// point with no route drawn.
						if (result != null && result.getRouteLines() != null
								&& !result.getRouteLines().isEmpty()) {
							DrivingRouteLine routeLine = result.getRouteLines().get(0);
							DrivingRouteOverlay routeOverlay = new DrivingRouteOverlay(view.getMap());
							routeOverlay.setData(routeLine);
							routeOverlay.addToMap();
							routeOverlay.zoomToSpan();
						}
					}

					@Override
					public void onGetTransitRouteResult(TransitRouteResult result) {

					}

					@Override
					public void onGetWalkingRouteResult(WalkingRouteResult result) {

					}
				});
				routeSearch.drivingSearch(rpOpt);

			} else {

				// The other path casts the same view id to WebView and loads the route there,
				// passing the coordinates as strings.
				DrivingRouteLoader.loadDrivingRoute((WebView) getView().findViewById(
						R.id.my_order_navigation_map), curLatitude + "", curLongitude + "",
						order.getLatitude(), order.getLongitude());
			}

			// Stops further fixes so the map and route are built only once.
			LocationHelper.unregisterListener(this);
		}
	};

	boolean useMapView = true;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		View container = getView();

		((TextView) container.findViewById(R.id.detail_page_title_bar_title)).setText("导航");
		TextView backView = (TextView) container.findViewById(R.id.detail_page_title_bar_back);
		backView.setText("返回");
		backView.setOnClickListener(this);

		distanceView = (TextView) container.findViewById(R.id.my_order_navigation_distance);
		container.findViewById(R.id.my_order_navigation_start).setOnClickListener(this);

		// The arguments must contain the order; without it the next line throws
		// NullPointerException.
		order = (MyOrderInfo) getArguments().getSerializable("EXTRA_MY_ORDER_INFO");
		((TextView) getView().findViewById(R.id.customer))
				.setText("距离 " + order.getClient_address());

		// The guard keeps a single search instance if onActivityCreated runs again on the same
		// fragment object.
		if (routeSearch == null)
			routeSearch = RoutePlanSearch.newInstance();

		LocationHelper.registerListener(locationListener);
		// The listener is registered before the request so the first fix reaches it.
		LocationHelper.requestLocation(locationListener, 10000L);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		return inflater.inflate(R.layout.my_order_navigation, container, false);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Releases both so no location or route callback reaches a detached fragment.
		LocationHelper.unregisterListener(locationListener);
		routeSearch.destroy();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.detail_page_title_bar_back:
				finishActivity();
				break;
			case R.id.my_order_navigation_start:
				Context context = getActivity();
				double latitude = Double.valueOf(order.getLatitude());
				double longitude = Double.valueOf(order.getLongitude());

				// A geo: URI built from the parsed coordinates; for example, 31.2 and 121.5 give
				// geo:31.2,121.5.
				Uri uri = Uri.parse(String.format("geo:%s,%s", latitude, longitude));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				// resolveActivity is checked first because startActivity throws when no app
				// handles the intent; in that case a toast is shown instead.
				if (intent.resolveActivity(context.getPackageManager()) != null) {
					context.startActivity(intent);
				} else {
					Toast.makeText(context, "没有发现本机地图应用，请安装后再试", Toast.LENGTH_SHORT).show();
				}
		}
	}
}
