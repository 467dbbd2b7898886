/*
 * Loads the cached region tree off the UI thread, then on the UI thread installs it as the
 * province list and preselects the province, city and district whose ids came in the fragment
 * arguments. When no cache can be read it requests the tree from the server through
 * RegionResponseHandler, which also writes the cache.
 */
package com.talrino.mrfix.shop;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import com.loopj.android.http.RequestParams;
import com.talrino.mrfix.R;
import com.talrino.mrfix.model.RegionInfoItem;
import com.talrino.mrfix.net.HttpHelper;

import java.util.List;

final class RegionLoadTask extends AsyncTask<Void, Void, Object> {

	final ShopAddressFragment outer;

	RegionLoadTask(ShopAddressFragment shopAddressFragment) {
		super();
		outer = shopAddressFragment;
	}

	@Override
	protected final Object doInBackground(Void... params) {
		// Returns null when there is no cache file or it cannot be read, and that null selects the
		// network path in onPostExecute.
		return ShopAddressFragment.loadRegions(outer.getActivity());
	}

	@Override
	protected final void onPostExecute(Object result) {
		outer.dismissLoading();
		if (result != null) {
			outer.regions = (List<RegionInfoItem>) result;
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
						List<RegionInfoItem> districts = citys.get(j).getSub();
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
		} else {
			// The loading dialog stays up, and can be cancelled, while the region list is fetched.
			outer.showLoadingCancelable(true);
			HttpHelper.get("/Api/Index/getRegion", new RequestParams(),
					new RegionResponseHandler(outer));
		}
	}
}
