/*
 * Receives a location fix for ShopPositionFragment, hides its loading message and copies the
 * address and coordinates into the fragment's fields.
 */
package com.talrino.mrfix.shop;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

final class ShopLocationListener implements BDLocationListener {
	final ShopPositionFragment owner;

	ShopLocationListener(ShopPositionFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceiveLocation(BDLocation location) {
        owner.dismissLoading();
		// Accepted types are 161 and anything up to 61; for example 62 or 162 fails, while 61 and
		// 161 pass.
		if (location == null || location.getLocType() > 161
	             || (location.getLocType() > 61 && location.getLocType() < 161)) {
			owner.showToast("定位失败！", true);
			return;

		}		
		if (owner.addressEdit != null) {
			owner.addressEdit.setText(location.getAddrStr());
			owner.longitude = location.getLongitude();
			owner.latitude = location.getLatitude();
		}
	}
}
