// Stand-in for the Baidu location SDK's LocationClient (no SDK is served here): reports Android's last known location, reverse-geocoded, on the main looper.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	final Context					context;
	final Geocoder					geocoder;
	final Handler					handler		= new Handler(Looper.getMainLooper());
	final List<BDLocationListener>	listeners	= new ArrayList<BDLocationListener>();
	LocationClientOption			option		= new LocationClientOption();
	boolean							started;
	boolean							pending;

	private final Runnable			deliver		= new Runnable() {
		@Override
		public void run() {
			pending = false;
			if (!started)
				return;
			BDLocation loc = locate();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
				listener.onReceiveLocation(loc);
		}
	};

	public LocationClient(Context context) {
		this.context = context;
		this.geocoder = new Geocoder(context, Locale.getDefault());
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Delivers a single fix, since scanSpan is never read; the SDK keeps reporting every scanSpan
	 * milliseconds when it is 1000 or more.
	 */
	public void start() {
		if (started)
			return;
		started = true;
		post();
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
		pending = false;
	}

	/** 0: requested, 1: not started, 2: no listener (the SDK's codes). */
	public int requestLocation() {
		if (!started)
			return 1;
		if (listeners.isEmpty())
			return 2;
		post();
		return 0;
	}

	// One callback per start/request: a request made while one is pending joins it.
	private void post() {
		if (!pending) {
			pending = true;
			handler.post(deliver);
		}
	}

	BDLocation locate() {
		BDLocation loc = new BDLocation();
		Location best = null;
		String bestProvider = null;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager != null) {
			for (String provider : manager.getAllProviders()) {
				if (LocationManager.GPS_PROVIDER.equals(provider) && !option.openGps)
					continue;
				Location l;
				try {
					l = manager.getLastKnownLocation(provider);
				} catch (RuntimeException e) {
					l = null;
				}
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
					bestProvider = provider;
				}
			}
		}
		if (best == null) {
			loc.locType = BDLocation.TypeCriteriaException;
			return loc;
		}
		// Android's raw coordinates whatever coorType asks for, unlike the SDK, which converts to
		// the requested system such as bd09ll.
		loc.latitude = best.getLatitude();
		loc.longitude = best.getLongitude();
		loc.locType = LocationManager.GPS_PROVIDER.equals(bestProvider) ? BDLocation.TypeGpsLocation
				: BDLocation.TypeNetWorkLocation;
		if (option.isNeedAddress) {
			Address address = null;
			try {
				List<Address> found = geocoder.getFromLocation(loc.latitude, loc.longitude, 1);
				if (found != null && !found.isEmpty())
					address = found.get(0);
			} catch (Exception e) {
				address = null;
			}
			if (address != null) {
				loc.city = address.getLocality();
				loc.addrStr = addressText(address);
			}
		}
		return loc;
	}

	private static String addressText(Address address) {
		if (address.getMaxAddressLineIndex() >= 0)
			return address.getAddressLine(0);
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] { address.getCountryName(), address.getAdminArea(), address.getLocality(),
				address.getSubLocality(), address.getThoroughfare(), address.getSubThoroughfare() })
			if (part != null)
				sb.append(part);
		return sb.length() == 0 ? null : sb.toString();
	}
}
