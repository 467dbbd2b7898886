/*
 * Shows the shop's service catalogue as one list of section headers, each followed by its child
 * services, with the shop's own price on each service. loadData fires two requests at once, one
 * for all services and one for the services this shop has chosen; each success handler stores its
 * own list and only goes on once both lists are present, so whichever reply arrives second does
 * the merge, grouping, adapter update and cache write. onCreateView fills the list from a timed
 * file cache first and reloads only when the cache reports it is stale. Tapping a child service
 * opens a detail screen, and an OK result from that screen forces a full reload.
 */
package com.talrino.mrfix.businessmanagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrino.mrfix.CustomApplication;
import com.talrino.mrfix.R;
import com.talrino.mrfix.app.BaseDialogFragment;
import com.talrino.mrfix.app.FragmentContainerActivity;
import com.talrino.mrfix.app.Registry;
import com.talrino.mrfix.model.ConfigInfo;
import com.talrino.mrfix.model.LoginInfo;
import com.talrino.mrfix.model.ServiceInfoItem;
import com.talrino.mrfix.model.ShopService;
import com.talrino.mrfix.net.HttpHelper;
import com.talrino.mrfix.net.JsonHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.Header;
import org.altavo.android.uisupport.LoadingView;

/**
 * 设置产品服务项目使用的fragment
 */
public final class ProductServiceFragment extends BaseDialogFragment {

	private LoadingView loadingView;
	private ListView listView;
	private ServiceListAdapter adapter;

	/**
	 * Filled by the all-services request and the shop-services request respectively; the merge
	 * runs only when neither is null.
	 */
	List<ServiceInfoItem> serviceItems;// 服务项数据
	List<ShopService> shopServices;// 门店选择的服务项数据

	/**
	 * Flattened rows handed to the adapter, each section header directly followed by its children.
	 */
	List<ServiceInfoItem> items;
	/**
	 * Keyed by the header's id; each list holds the header at index 0 and then its children, which
	 * the click handler relies on for the section title.
	 */
	LinkedHashMap<Integer, List<ServiceInfoItem>> itemsBySection;

	/**
	 * 缓存
	 */
	TimedFileCache cache;

	/**
	 * 从服务器获取数据
	 */
	final void loadData(final boolean prompt) {
		// When prompt is false the current rows stay visible while refreshing, though a failed
		// request still switches to the failure view.
		if (prompt) {
			loadingView.showLoading();
		}

		// 请求服务项数据
		HttpHelper.get("/Api/ShopAccount/getService", null,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						loadingView.showLoadingFailed();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							serviceItems = JsonHelper.fromJsonList(
									responseString, ServiceInfoItem.class,
									"list");

							// If the shop-services reply has not arrived yet, stop here and let
							// that handler do the merge once it does.
							if (serviceItems == null || shopServices == null) {
								return;
							}

							// 把门店数据合并到服务项目数据
							LinkedHashMap<Integer, ShopService> shopServiceMap = new LinkedHashMap<Integer, ShopService>();
							for (ShopService ss : shopServices) {
								shopServiceMap.put(ss.getService_id(), ss);
							}
							// Services with no matching shop entry get a fixed marker string
							// instead of a price; the adapter greys out rows that carry it.
							for (ServiceInfoItem ss : serviceItems) {
								if (shopServiceMap.get(ss.getId()) == null) {
									ss.setShopPrice("未选择");
								} else {
									ss.setShopPrice(shopServiceMap.get(
											ss.getId()).getPrice());
								}
							}

							// step 1 - group items by section
							itemsBySection = new LinkedHashMap<Integer, List<ServiceInfoItem>>();
							// Two passes, so children are placed under their header even when they
							// come before it in the reply. For example, [B(id 5, pid 1), A(id 1,
							// pid 0)] gives {1: [A, B]}.
							for (ServiceInfoItem item : serviceItems) {
								if (item.getPid() == 0) {
									// new section
									List<ServiceInfoItem> list = new ArrayList<ServiceInfoItem>();
									itemsBySection.put(item.getId(), list);
									list.add(item);
								}
							}
							for (ServiceInfoItem item : serviceItems) {
								if (item.getPid() != 0) {
									// add section item
									itemsBySection.get(item.getPid()).add(item);
								}
							}

							// step 2 - flatten the sections into the ListView items
							items = new ArrayList<ServiceInfoItem>();
							int len = itemsBySection.size();
							List<List<ServiceInfoItem>> itemList = new ArrayList<List<ServiceInfoItem>>(
									itemsBySection.values());
							// LinkedHashMap keeps headers in reply order, so {1: [A, B], 2: [C,
							// D]} flattens to [A, B, C, D].
							for (int i = 0; i < len; i++) {
								List<ServiceInfoItem> section = itemList.get(i);
								int sectionSize = section.size();
								for (int j = 0; j < sectionSize; j++) {
									items.add(section.get(j));
								}
							}

							adapter.setItems(items);

							// 写入缓存
							cache.writeAll(items, itemsBySection);

							loadingView.hideLoading();
						} catch (Exception e) {
							loadingView.showLoadingFailed();
						}
					}
				});

		// 请求门店服务选择数据
		LoginInfo loginInfo = (LoginInfo) Registry
				.get("app_value_login_info");

		RequestParams params = new RequestParams();
		params.put("shop_id", loginInfo.getShop_id());
		params.put("user_id", loginInfo.getUser_id());
		params.put("token", loginInfo.getToken());

		HttpHelper.post("/Api/ShopAccount/getShopService", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						loadingView.showLoadingFailed();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {

							shopServices = JsonHelper.fromJsonList(
									responseString, ShopService.class, "list");

							// An empty or unparsable shop list becomes an empty list, so the merge
							// can still run and every service gets the marker.
							if (shopServices == null) {
								shopServices = new ArrayList<ShopService>();
							}

							// Waits for the all-services reply if it has not arrived yet.
							if (serviceItems == null || shopServices == null) {
								return;
							}

							// 把门店数据合并到服务项目数据
							LinkedHashMap<Integer, ShopService> shopServiceMap = new LinkedHashMap<Integer, ShopService>();
							for (ShopService ss : shopServices) {
								shopServiceMap.put(ss.getService_id(), ss);
							}
							for (ServiceInfoItem ss : serviceItems) {
								if (shopServiceMap.get(ss.getId()) == null) {
									ss.setShopPrice("未选择");
								} else {
									ss.setShopPrice(shopServiceMap.get(
											ss.getId()).getPrice());
								}
							}

							// step 1 - group items by section
							itemsBySection = new LinkedHashMap<Integer, List<ServiceInfoItem>>();
							for (ServiceInfoItem item : serviceItems) {
								if (item.getPid() == 0) {
									// new section
									List<ServiceInfoItem> list = new ArrayList<ServiceInfoItem>();
									itemsBySection.put(item.getId(), list);
									list.add(item);
								}
							}
							for (ServiceInfoItem item : serviceItems) {
								if (item.getPid() != 0) {
									// add section item
									itemsBySection.get(item.getPid()).add(item);
								}
							}

							// step 2 - flatten the sections into the ListView items
							items = new ArrayList<ServiceInfoItem>();
							int len = itemsBySection.size();
							List<List<ServiceInfoItem>> itemList = new ArrayList<List<ServiceInfoItem>>(
									itemsBySection.values());
							for (int i = 0; i < len; i++) {
								List<ServiceInfoItem> section = itemList.get(i);
								int sectionSize = section.size();
								for (int j = 0; j < sectionSize; j++) {
									items.add(section.get(j));
								}
							}

							adapter.setItems(items);

							// 写入缓存
							cache.writeAll(items, itemsBySection);

							loadingView.hideLoading();
						} catch (Exception e) {
							loadingView.showLoadingFailed();
						}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 300 is the request code passed to startFragmentForResult in the click handler.
		if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
			// 强制更新
			serviceItems = null;
			shopServices = null;
			loadData(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View main = inflater.inflate(
				R.layout.business_management_product_service_fragment,
				container, false);
		listView = (ListView) main.findViewById(R.id.business_special_listview);
		adapter = new ServiceListAdapter(this);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				ServiceInfoItem item = (ServiceInfoItem) adapterView
						.getItemAtPosition(position);
				// Section header rows are not clickable.
				if (item.getPid() == 0) {
					return;
				} else {// 二级项目
					Bundle args = new Bundle();
					// The parent's list starts with its header, so get(0) gives the section title.
					args.putString(
							"EXTRA_SECTION_TITLE",
							itemsBySection.get(item.getPid()).get(0).getTitle());
					args.putString("EXTRA_ID",
							String.valueOf(item.getId()));
					args.putString("EXTRA_TITLE", item.getTitle());
					// This may be the marker string when the shop has not chosen this service.
					args.putString("EXTRA_SERVICE_PRICE",
							item.getShopPrice());
					args.putString("EXTRA_AVERAGE_PRICE",
							String.valueOf(item.getAverage_price()));
					FragmentContainerActivity.startFragmentForResult(
							ProductServiceFragment.this,
							ProductServiceDetailFragment.class, args, 300);
				}
			}
		});

		loadingView = (LoadingView) main.findViewWithTag("LoadingView");
		// Tapping the loading view retries with the spinner shown.
		loadingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData(true);
			}
		});

		loadingView.showLoading();

		// 读缓存
		if (cache == null) {
			String filePrefix = ((CustomApplication) getActivity()
					.getApplication()).getFilesDirPath();
			filePrefix += "product_service_obj";
			ConfigInfo configInfo = (ConfigInfo) Registry
					.get("app_value_config_info");
			// The configured update time is multiplied by 60 * 1000, so a value of 30 becomes
			// 1,800,000.
			cache = new TimedFileCache(filePrefix, configInfo
					.getServiceDataUpdateTime() * 60 * 1000);
		}

		// In-memory rows from an earlier view take priority over reading the file.
		if (items == null) {
			Object[] cacheData = cache.readArray();

			if (cacheData != null) {
				items = (List<ServiceInfoItem>) cacheData[0];
				itemsBySection = (LinkedHashMap<Integer, List<ServiceInfoItem>>) cacheData[1];
			}
		}

		if (items != null) {
			adapter.setItems(items);
			loadingView.hideLoading();
		}

		// 如果缓存过时，更新UI
		if (cache.shouldUpdateCache()) {
			// Shows the spinner only when there is nothing to display yet; otherwise cached rows
			// stay on screen during the refresh.
			loadData(items == null);
		}

		return main;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		listView = null;
	}
}
