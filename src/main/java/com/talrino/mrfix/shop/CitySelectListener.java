/*
 * Reacts to a city selection by storing the chosen city's id and name on the shared
 * ShopAddressFragment and refilling the district spinner from that city's sub-list. The district
 * fields are cleared first, so a district from the previous city is never kept.
 */
package com.talrino.mrfix.shop;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import com.talrino.mrfix.model.RegionInfoItem;

import java.util.List;

final class CitySelectListener implements OnItemSelectedListener {

	final ShopAddressFragment outer;

	CitySelectListener(ShopAddressFragment shopAddressFragment) {
		super();
		outer = shopAddressFragment;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// The spinner's current item is read instead of the position argument; any item that is
		// not a RegionInfoItem counts as no city.
		RegionInfoItem region = outer.citySpinner.getSelectedItem() instanceof RegionInfoItem ? (RegionInfoItem) outer.citySpinner
				.getSelectedItem() : null;
		outer.cityName = "";
		outer.cityId = 0;
		outer.districtId = 0;
		outer.districtName = "";
		outer.districtAdapter.clear();
		if (region != null) {
			outer.cityId = region.getId();
			outer.cityName = region.getName();
			List<RegionInfoItem> districts = region.getSub();
			if (districts != null) {
				outer.districtAdapter.clear();
				for (RegionInfoItem regionInfoItem : districts) {
					outer.districtAdapter.add(regionInfoItem);
				}
				outer.districtAdapter.notifyDataSetChanged();
				outer.districtSpinner.setAdapter(outer.districtAdapter);
				// districtIndex holds a preset position found by the region loaders. It is applied
				// once here and reset to 0 below, so later city changes start at the first
				// district.
				outer.districtSpinner.setSelection(outer.districtIndex);
			}
		}

		outer.districtIndex = 0;
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}

}
