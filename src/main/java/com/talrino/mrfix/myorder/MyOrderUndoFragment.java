/*
 * Shows pending orders in one flat list from the order list endpoint, split under two header
 * strings into orders up to today and later orders. loadOrders(true) resets paging and counts,
 * stores searchTime and rebuilds the items list. loadOrders(false) sends searchTime and the
 * offset, and appends to the same list. After each response the list goes to a MyOrderAdapter,
 * load-more is switched off once the order rows reach totalCount, and counts go to the parent tab
 * fragment. Tapping an order opens a detail screen with request 1001, and RESULT_OK on that
 * request reloads the list.
 */
package com.talrino.mrfix.myorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrino.mrfix.MainActivity;
import com.talrino.mrfix.PageConfig;
import com.talrino.mrfix.R;
import com.talrino.mrfix.app.FragmentContainerActivity;
import com.talrino.mrfix.app.Registry;
import com.talrino.mrfix.util.DateUtils;
import com.talrino.mrfix.model.LoginInfo;
import com.talrino.mrfix.model.MyOrderInfo;
import com.talrino.mrfix.net.HttpHelper;
import com.talrino.mrfix.net.JsonHelper;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.altavo.android.uisupport.RefreshListener;
import org.altavo.android.uisupport.RefreshableLinearLayout;

public final class MyOrderUndoFragment extends MyOrderFragment {

	MyOrderAdapter adapter;
	private ListView listView;

	int selectedPosition = -1;

	int totalCount;
	/**
	 * Sum of countList entries 1 to 6, shown on the done tab.
	 */
	int otherCount;
	/**
	 * Orders up to today, counted across pages since the last refresh.
	 */
	int pastCount;
	/**
	 * -1 until the later-orders header is added, then the number of orders after it.
	 */
	int futureCount;

	Date today;
	String searchTime;

	/**
	 * Mixed list of header Strings and MyOrderInfo rows. The click handler indexes it by list
	 * position, and it outlives the view.
	 */
	List<Object> items;

	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
			Locale.US);

	RefreshableLinearLayout refreshLayout;
	boolean hasMore;
	int offset;

	public MyOrderUndoFragment() {
	}

	private void loadOrders(final boolean refresh) {
		LoginInfo loginInfo = (LoginInfo) Registry.get("app_value_login_info");
		// Both ids must parse as integers, or Integer.valueOf throws before any request is sent.
		Integer user_id = Integer.valueOf(loginInfo.getUser_id());
		String token = loginInfo.getToken();
		Integer shop_id = Integer.valueOf(loginInfo.getShop_id());

		RequestParams rp = new RequestParams();
		rp.put("user_id", user_id);
		rp.put("token", token);
		rp.put("shop_id", shop_id);
		rp.put("status", "1");
		if (refresh) {
			rp.put("offset", 0);
		} else {
			// Load-more reuses the searchTime the last refresh returned.
			rp.put("searchTime", searchTime);
			rp.put("offset", offset);
		}
		rp.put("limit", PageConfig.pageSize);
		rp.put("isCount", refresh ? "Y" : "N");
		rp.put("isdelete", 2);

		HttpHelper.post("/Api/Order/getList", rp, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (getActivity() == null) {
					return;
				}
				if (refresh) {
					refreshLayout.closeHeader();
				} else {
					refreshLayout.closeFooter();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				JsonNode data;
				try {
					System.out.println("==== " + responseString);
					data = JsonHelper.parseTree(responseString);
					if (refresh) {
						offset = 0;
						hasMore = true;
						refreshLayout.setBottomEnabled(hasMore);

						totalCount = 0;
						otherCount = 0;
						pastCount = 0;
						futureCount = -1;
						today = DateUtils.currentDate();

						searchTime = JsonHelper.getString(data, "searchTime");

						System.out.println("searchTime " + searchTime);

						List<Integer> countList = JsonHelper.getList(data,
								Integer.class, "countList");
						totalCount = countList.get(0);
						for (int i = 1; i < 7; i++) {
							otherCount += countList.get(i);
						}
					}
					List<MyOrderInfo> orderInfoList = JsonHelper.getList(data,
							MyOrderInfo.class, "list");

					// A load-more that arrives before any list exists also rebuilds items.
					final boolean clear = items == null || refresh;

					int i = 0, count = orderInfoList.size();
					if (clear) {
						items = new ArrayList<Object>();
						if (count > 0) {
							// The today header is added only on a rebuild that has at least one
							// order.
							items.add("今日订单");
						}
					}
					// orders up to today come first, the first later one ends this part
					for (; i < count; i++) {
						MyOrderInfo info = orderInfoList.get(i);
						// With a ParsePosition, parse returns null on bad text, and date.getTime()
						// then throws NullPointerException into the catch.
						Date date = dateFormat.parse(info.getReserve_date(),
								new ParsePosition(0));
						long day;
						// day is today minus the reserve date in ms. A negative value means a
						// later date and ends the first part. Below one day (24 h) counts as
						// today, so 0 ms is today and a full day is not.
						if ((day = (today.getTime() - date.getTime())) < 0) {
							break;
						} else if (day >= android.text.format.DateUtils.DAY_IN_MILLIS) {
							info.setToday(false);
						} else {
							info.setToday(true);
						}
						// On a load-more page, orders up to today are still appended at the end of
						// items, after any later-orders header already there.
						items.add(info);
						pastCount++;
					}
					// Adds the later-orders header at most once per refresh, when the first order
					// after today appears.
					if (futureCount == -1) {
						if (i < count) {
							items.add("未来订单");
							futureCount = 0;
						}
					}

					for (; i < count; i++) {
						MyOrderInfo info = orderInfoList.get(i);
						info.setToday(false);
						items.add(info);
						futureCount++;
					}
					// The offset grows by the page size per response, however many orders came
					// back.
					offset += PageConfig.pageSize;

					if (getActivity() == null) {
						return;
					}

					if (refresh) {
						refreshLayout.closeHeader();
					} else {
						refreshLayout.closeFooter();
					}
					adapter.setItems(items);

					int size = items.size();
					// Subtracts the header rows from the size. Example: today header, 3 orders,
					// later header and 2 orders give size 7 and listCount 5, so with totalCount 5
					// the footer is disabled.
					int listCount = size - (size == 0 ? 0 : 1)
							- (futureCount == -1 ? 0 : 1);
					System.out.println("=== order list info : " + size + ", "
							+ (pastCount == 0 ? 0 : 1) + ", "
							+ (futureCount == -1 ? 0 : 1));

					System.out.println("=== order list info : " + listCount
							+ ", " + totalCount);

					if (listCount >= totalCount) {
						hasMore = false;
						refreshLayout.setBottomEnabled(hasMore);
					}

					// Any parent is cast to MyOrderTabFragment; entry 0 goes to the pending label
					// and the summed rest to the done label.
					Fragment parent = getParentFragment();
					if (parent != null) {
						((MyOrderTabFragment) parent).updateTabTitles(
								totalCount, otherCount);
					}
				} catch (Exception e) {
					Log.e("DEBUG", "parse order list failed : " + e, e);
					if (getActivity() == null) {
						return;
					}
					if (refresh) {
						refreshLayout.closeHeader();
					} else {
						refreshLayout.closeFooter();
					}
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Also reached through MyOrderTabFragment, which forwards each activity result to its
		// children.
		case 1001:
			if (resultCode == Activity.RESULT_OK) {
				refreshLayout.openHeader();
				loadOrders(true);
			}

			break;

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.myorder_undo_fragment, container,
				false);
		((MainActivity) getActivity()).getOrderScanButton().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (getActivity() == null) {
							return;
						}
						startScan();
					}
				});
		listView = (ListView) v.findViewById(R.id.myorder_undo_fragment_lv);

		// A new adapter is made for each view, but items stays on the fragment, so the list is
		// refilled below without a network call.
		adapter = new MyOrderAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions index into items, and header rows are Strings that do nothing on
				// click.
				if (items.get(position) instanceof String) {
					return;
				}
				selectedPosition = position;
				String serviceName = null;
				Class<? extends Fragment> cls = null;
				MyOrderInfo info = (MyOrderInfo) items.get(position);
				Bundle args = new Bundle();
				args.putSerializable("EXTRA_MY_ORDER_INFO",
						info);
				// Type 3 opens EmRescueDetailFragment. Types 1 and 5, and any other type, open
				// OrderDetailFragment.
				switch (info.getType()) {
				case 1:
				default:
					serviceName = "服务预约详情";
					cls = OrderDetailFragment.class;

					break;
				case 3:
					serviceName = "紧急救援详情";
					cls = EmRescueDetailFragment.class;
					break;
				case 5:
					serviceName = "特价服务预约详情";
					cls = OrderDetailFragment.class;
					break;
				}
				args.putString("name",
						serviceName);

				// Request code 1001 brings the result back to onActivityResult, which reloads on
				// RESULT_OK.
				FragmentContainerActivity.startFragmentForResult(
						MyOrderUndoFragment.this, cls, args,
						1001);

			}
		});

		refreshLayout = (RefreshableLinearLayout) v
				.findViewWithTag("RefreshableLinearLayout");

		refreshLayout.setRefreshListener(new RefreshListener() {

			@Override
			public void onRefresh() {
				loadOrders(true);
			}

			@Override
			public void onLoadMore() {
				loadOrders(false);
			}
		});
		refreshLayout.setPullDownEnabled(true);
		refreshLayout.setPullUpEnabled(false);
		refreshLayout.setBottomEnabled(true);

		// items is null until the first successful response, so a view created before that fetches
		// again.
		if (items == null) {
			loadOrders(true);
		} else {
			adapter.setItems(items);
			refreshLayout.setBottomEnabled(hasMore);
		}

		return v;
	}

}
