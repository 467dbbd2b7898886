/*
 * Stores the coordinates of each location fix in the fragment, and FinishClickListener requires
 * them before it submits.
 */
package com.talrino.mrfix.register;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

final class LocationReceiver implements BDLocationListener {
	final RegisterEighthFragment fragment;

	LocationReceiver(RegisterEighthFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceiveLocation(BDLocation location) {
		// A fix without a city counts as a failure: the coordinates keep their old values and a
		// load-failure toast is shown.
		if (location != null && location.getCity() != null) {
			fragment.latitude = location.getLatitude();
			fragment.longitude = location.getLongitude();
		}else {
			fragment.dismissLoading();
			fragment.showToast("数据加载失败", true);
		}
	}

}
