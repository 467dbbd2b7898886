/*
 * Handles the server's region reply by parsing its "list" array into RegionInfoItem trees and
 * installing them as the province list. It preselects the province from the fragment arguments and
 * sets the city and district presets. It then caches the tree in the file that RegionLoadTask
 * reads. RegionLoadTask creates this handler when that cache could not be loaded.
 */
package com.talrino.mrfix.shop;

import android.widget.ArrayAdapter;

import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrino.mrfix.R;
import com.talrino.mrfix.model.RegionInfoItem;
import com.talrino.mrfix.net.JsonHelper;

import org.apache.http.Header;

import java.util.List;

final class RegionResponseHandler extends TextHttpResponseHandler {

	final ShopAddressFragment outer;

	RegionResponseHandler(ShopAddressFragment shopAddressFragment) {
		super();
		outer = shopAddressFragment;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers,
			String resString, Throwable error) {
		outer.dismissLoading();
		// The response body itself is shown as the error message.
		outer.showToast(resString, true);
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			String resString) {
		outer.dismissLoading();

		try {
			JsonNode resJson = JsonHelper.parseTree(resString);
			outer.regions = JsonHelper.getList(resJson, RegionInfoItem.class,
					"list");
			// A null list skips all spinner updates and the cache write, which leaves the province
			// spinner empty.
			if (outer.regions != null) {

				ArrayAdapter<RegionInfoItem> provinceAdapter = new ArrayAdapter<RegionInfoItem>(
						outer.getActivity(), R.layout.region_spinner_item,
						outer.regions);

				outer.provinceSpinner.setAdapter(provinceAdapter);
				List<RegionInfoItem> mRegion = outer.regions;

				int province = outer.getArguments().getInt("provinceId", 0);
				int city = outer.getArguments().getInt("cityId", 0);
				int district = outer.getArguments().getInt("districtId", 0);
				// 默认选中
				for (int i = 0; i < mRegion.size(); i++) {
					List<RegionInfoItem> citys = mRegion.get(i).getSub();
					if (citys != null)
						for (int j = 0; j < citys.size(); j++) {
							List<RegionInfoItem> districts = citys.get(j)
									.getSub();
							if (districts != null)
								for (int k = 0; k < districts.size(); k++) {
									if (districts.get(k).getId() == district) {
										outer.districtIndex = k;
										break;
									}
								}

							if (citys.get(j).getId() == city) {
								outer.cityIndex = j;
								break;
							}
						}
					if (mRegion.get(i).getId() == province) {
						outer.provinceSpinner.setSelection(i);
						break;
					}
				}

				// The cache is written only after a successful parse, so the next open reads this
				// tree from the file instead of the network.
				ShopAddressFragment.saveRegions(outer.getActivity(),
						outer.regions);
			}
		} catch (Exception ex) {
		}
	}
}
