/*
 * Stores the district chosen in the district spinner as districtId and districtName on
 * ShopAddressFragment, which the save paths then send or return.
 */
package com.talrino.mrfix.shop;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import com.talrino.mrfix.model.RegionInfoItem;

final class DistrictSelectListener implements OnItemSelectedListener {

	final ShopAddressFragment outer;

	DistrictSelectListener(ShopAddressFragment shopAddressFragment) {
		super();
		outer = shopAddressFragment;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		RegionInfoItem region = outer.districtSpinner.getSelectedItem() instanceof RegionInfoItem ? (RegionInfoItem) outer.districtSpinner
				.getSelectedItem() : null;
		// The fields are reset first, so a selection that is not a RegionInfoItem leaves id 0 and
		// an empty name instead of the previous district.
		outer.districtName = "";
		outer.districtId = 0;
		if (region != null) {
			outer.districtId = region.getId();
			outer.districtName = region.getName();
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}

}
