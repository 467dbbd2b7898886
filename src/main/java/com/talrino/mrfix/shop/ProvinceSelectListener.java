/*
 * Reacts to a province selection by clearing the city fields and city adapter, then refilling the
 * city spinner from the chosen province's sub-list. The position indexes outer.regions directly,
 * so the province adapter must be built over that same list, as RegionLoadTask and
 * RegionResponseHandler do.
 */
package com.talrino.mrfix.shop;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import com.talrino.mrfix.model.RegionInfoItem;

import java.util.List;

final class ProvinceSelectListener implements OnItemSelectedListener {

	final ShopAddressFragment outer;

	ProvinceSelectListener(ShopAddressFragment shopAddressFragment) {
		super();
		outer = shopAddressFragment;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		outer.provinceName = "";
		outer.provinceId = 0;
		outer.cityId = 0;
		outer.cityName = "";
		outer.cityAdapter.clear();

		if (outer.regions.get(position) != null) {
			outer.provinceId = outer.regions.get(position).getId();
			outer.provinceName = outer.regions.get(position).getName();
			List<RegionInfoItem> cities = outer.regions.get(position).getSub();
			if (cities != null) {
				outer.cityAdapter.clear();
				for (RegionInfoItem region : cities) {
					outer.cityAdapter.add(region);
				}
				outer.cityAdapter.notifyDataSetChanged();
				outer.citySpinner.setAdapter(outer.cityAdapter);
				// cityIndex holds the preset from region loading and is reset to 0 just below, so
				// only the first fill uses it.
				outer.citySpinner.setSelection(outer.cityIndex);
			}

		}

		outer.cityIndex = 0;
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}

}
