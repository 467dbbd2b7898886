/*
 * Shows monthly operating statistics for the logged-in shop, first from a file cache and then,
 * when the cache is due, from the server. onCreateView creates the TimedFileCache once per
 * fragment instance and hands any held or cached rows to a fresh adapter. When shouldUpdateCache
 * is true, it posts the user id, token and shop id. A successful reply is regrouped into the
 * list-of-lists shape OperateDataAdapter expects, replaces data, refreshes the adapter and is
 * written back to the cache.
 */
package com.talrino.mrfix.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.fasterxml.jackson.databind.JsonNode;
import com.talrino.mrfix.CustomApplication;
import com.talrino.mrfix.R;
import com.talrino.mrfix.app.BaseDialogFragment;
import com.talrino.mrfix.app.Registry;
import com.talrino.mrfix.businessmanagement.TimedFileCache;
import com.talrino.mrfix.model.ConfigInfo;
import com.talrino.mrfix.model.LoginInfo;
import com.talrino.mrfix.model.OperateDataItem;
import com.talrino.mrfix.model.OperateDataRank;
import com.talrino.mrfix.net.HttpHelper;
import com.talrino.mrfix.net.JsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 运营数据界面
 */
public final class OperateDataFragment extends BaseDialogFragment {

	/**
	 * Created lazily in onCreateView and kept through onDestroyView, so a recreated view reuses
	 * it.
	 */
	TimedFileCache cache;
	OperateDataAdapter adapter;
	/**
	 * Rows last shown, from the cache file or the latest reply; null until something has been
	 * loaded.
	 */
	List<List<Object>> data;
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.operate_data_fragment,
				container, false);

		// 根据业务值Key，可以获得对应对象。
		if (cache == null) {
			CustomApplication mainApp = (CustomApplication) getActivity()
					.getApplication();
			String filesDir = mainApp.getFilesDirPath();
			String cachePath = filesDir + "operate_data_obj";
			ConfigInfo config = (ConfigInfo) Registry
					.get("app_value_config_info");
			// The lifetime converts the configured minutes to milliseconds: 30 becomes 30*60*1000
			// = 1,800,000 ms.
			cache = new TimedFileCache(cachePath,
					config.getOperationDataUpdateTime() * 60 * 1000);
		}

		listView = (ListView) view.findViewById(R.id.operate_data_list);
		adapter = new OperateDataAdapter(getActivity());
		listView.setAdapter(adapter);
		if (data == null) {
			// The file is read only while no rows are held in memory.
			data = (List<List<Object>>) cache.read();
		}
		adapter.setData(data);
		// Cached rows are already on screen at this point, so a refresh only replaces them.
		if (cache.shouldUpdateCache()) {
			LoginInfo loginInfo = (LoginInfo) Registry
					.get("app_value_login_info");
			RequestParams params = new RequestParams();
			params.put("user_id", loginInfo.getUser_id());
			params.put("token", loginInfo.getToken());
			params.put("shop_id", loginInfo.getShop_id());
			HttpHelper.post("/Api/Index/getOperationData", params,
					new TextHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							// A failed request only shows a toast; data and the cache file stay
							// unchanged.
							showToast(responseString, false);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							try {
								// Drops replies that arrive after the fragment has been detached.
								if (!isAdded()) {
									return;
								}
								List<List<Object>> list = new ArrayList<List<Object>>();
								JsonNode node = JsonHelper
										.parseTree(responseString);
								int errcode = JsonHelper.getValue(node,
										Integer.class, "errcode");
								String errmsg = JsonHelper.getValue(node,
										String.class, "errmsg");
								if (errcode == 0) {
									List<OperateDataRank> countList = JsonHelper
											.getList(node,
													OperateDataRank.class,
													"count");
									List<OperateDataItem> itemList = JsonHelper
											.getList(node,
													OperateDataItem.class,
													"list");
									// Each count entry starts one row, holding its header Map and
									// then every item with the same year and month. Example:
									// counts for May and for month 0 give two rows. May items go
									// to the first row, and items with month 0 and the same year
									// go to the summary row.
									for (int i = 0; i < countList.size(); i++) {
										List<Object> ls = new ArrayList<Object>();
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("year", countList.get(i)
												.getYear());
										map.put("month", countList.get(i)
												.getMonth());
										map.put("allCount", countList.get(i)
												.getCount());
										map.put("cityCount", countList.get(i)
												.getC_count());
										ls.add(map);
										for (int k = 0; k < itemList.size(); k++) {
											if (itemList.get(k).getMonth() == countList
													.get(i).getMonth()
													&& itemList.get(k)
															.getYear() == countList
															.get(i).getYear())
												ls.add(itemList.get(k));
										}
										list.add(ls);
									}

									data = list;
									adapter.setData(data);
									// The cache is written only after the whole list has been
									// built, so an exception while parsing leaves the previous
									// data and file in place.
									cache.write(data);
								} else {
									showToast(errmsg, true);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// cache and data are kept, so the next onCreateView shows the held rows without rereading
		// the file.
		listView = null;
		adapter = null;
	}
}
