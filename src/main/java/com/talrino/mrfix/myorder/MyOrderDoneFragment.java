/*
 * Shows completed orders, fetched page by page from the order list endpoint and grouped by install
 * month in a MyOrderDoneAdapter. Pull-down calls loadOrders(true), which resets paging, reads the
 * counts and searchTime from the response and clears the adapter. Pull-up calls loadOrders(false),
 * which sends that searchTime and the running offset. Each response adds its orders, closes the
 * header or footer, switches load-more off once enough rows are loaded, expands every group and
 * passes the counts to the parent tab fragment. The adapter and paging fields live on the
 * fragment, so a recreated view reuses loaded data.
 */
package com.talrino.mrfix.myorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrino.mrfix.MainActivity;
import com.talrino.mrfix.PageConfig;
import com.talrino.mrfix.R;
import com.talrino.mrfix.app.FragmentContainerActivity;
import com.talrino.mrfix.app.Registry;
import com.talrino.mrfix.model.LoginInfo;
import com.talrino.mrfix.model.MyOrderInfo;
import com.talrino.mrfix.net.HttpHelper;
import com.talrino.mrfix.net.JsonHelper;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.altavo.android.uisupport.RefreshListener;
import org.altavo.android.uisupport.RefreshableLinearLayout;
import org.altavo.util.date.DateUtils;

public final class MyOrderDoneFragment extends MyOrderFragment {

	MyOrderDoneAdapter adapter;
	private ExpandableListView listView;

	/**
	 * Today's month as returned by DateUtils.getMonth; orders in the same month go under the
	 * current-month title.
	 */
	int currentMonth;
	/**
	 * Entry 0 of countList, passed to the parent as the pending count.
	 */
	int totalCount;
	/**
	 * Sum of countList entries 1 to 6; it is shown on the done tab and is the row target that ends
	 * load-more.
	 */
	int otherMonthsCount;

	/**
	 * Returned by the last refresh and sent back with every load-more request.
	 */
	String searchTime;

	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
			Locale.US);

	RefreshableLinearLayout refreshLayout;
	boolean hasMore;
	/**
	 * Advanced by the page size after each successful response, however many orders that response
	 * held.
	 */
	int offset;

	public MyOrderDoneFragment() {
	}

	public void loadOrders(final boolean refresh) {
		LoginInfo loginInfo = (LoginInfo) Registry.get("app_value_login_info");
		String user_id = loginInfo.getUser_id();
		String token = loginInfo.getToken();
		String shop_id = loginInfo.getShop_id();
		RequestParams rp = new RequestParams();
		rp.put("user_id", user_id);
		rp.put("token", token);
		rp.put("shop_id", shop_id);
		rp.put("status", "2,3,4,5,6,7");
		if (refresh) {
			rp.put("offset", 0);
		} else {
			rp.put("searchTime", searchTime);
			rp.put("offset", offset);
		}
		rp.put("limit", PageConfig.pageSize);
		// Only a refresh asks for counts, and only the refresh branch below reads countList.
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
				// The response can arrive after the fragment has left its activity; in that case
				// no view is touched.
				if (getActivity() == null) {
					return;
				}
				JsonNode data;
				try {
					data = JsonHelper.parseTree(responseString);
					if (refresh) {
						offset = 0;
						hasMore = true;
						refreshLayout.setBottomEnabled(hasMore);

						totalCount = 0;
						otherMonthsCount = 0;
						searchTime = JsonHelper.getString(data, "searchTime");

						System.out.println("searchTime " + searchTime);

						adapter.clear();

						currentMonth = DateUtils
								.getMonth(new Date());

						List<Integer> countList = JsonHelper.getList(data,
								Integer.class, "countList");
						// countList needs at least seven entries. A shorter list throws, and the
						// catch below only closes the header.
						totalCount = countList.get(0);
						for (int i = 1; i < 7; i++) {
							otherMonthsCount += countList.get(i);
						}
					}
					List<MyOrderInfo> orderInfoList = JsonHelper.getList(data,
							MyOrderInfo.class, "list");
					for (MyOrderInfo info : orderInfoList) {
						// A null or unparseable install time throws, and the catch ends this
						// response. Orders added before it stay in the adapter, but
						// notifyDataSetChanged is not called.
						Date date = dateFormat.parse(info.getInstall_time());
						int month = DateUtils.getMonth(date);
						// the group key keeps the raw month, the title shows it one-based
						String monthStr = month + "";

						String section;
						if (month != currentMonth) {
							// Example: a raw month of 4 gets the title for month 5.
							section = ++month + "月订单";
						} else {
							section = "本月订单";
						}

						adapter.addItem(monthStr, section, info);
					}
					offset += PageConfig.pageSize;
					if (getActivity() == null) {
						return;
					}
					if (refresh) {
						refreshLayout.closeHeader();
					} else {
						refreshLayout.closeFooter();
					}
					// Counts loaded orders as the item count minus one per group. Example: 3
					// groups and 23 items give 20 orders, so with otherMonthsCount 20 the footer
					// is disabled.
					int count = adapter.getItemCount() - adapter.getGroupCount();
					if (count >= otherMonthsCount) {
						hasMore = false;
						refreshLayout.setBottomEnabled(hasMore);
					}
					adapter.notifyDataSetChanged();
					// Runs after the data change so that groups added by this page open too.
					for (int i = 0; i < adapter.getGroupCount(); i++) {
						listView.expandGroup(i);
					}

					Fragment parent = getParentFragment();
					// Any parent is cast to MyOrderTabFragment, so this fragment has to be hosted
					// there.
					if (parent != null) {
						((MyOrderTabFragment) parent).updateTabTitles(
								totalCount, otherMonthsCount);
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
		// MyOrderTabFragment forwards every activity result to each child, so this fragment also
		// sees 1001 from the detail screens MyOrderUndoFragment opens. On RESULT_OK it opens the
		// header and reloads.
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
		// The scan button belongs to MainActivity and is shared, so the listener set here replaces
		// whichever one a sibling fragment set last.
		View v = inflater.inflate(R.layout.myorder_done_fragment, container,
				false);
		((MainActivity) getActivity()).getOrderScanButton().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (getActivity() == null) {
							return;
						}
						Intent scanIntent = new Intent(getActivity(),
								ZXingActivity.class);
						// Started with request code 1000; onActivityResult here acts only on 1001.
						startActivityForResult(scanIntent,
								1000);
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

		listView = (ExpandableListView) v
				.findViewById(R.id.myorder_done_fragment_lv);

		// The adapter outlives view recreation and keeps the loaded orders; a new one is made only
		// when none exists.
		if (adapter == null) {
			adapter = new MyOrderDoneAdapter(this, getActivity());
		}
		adapter.enableAutoExpand();
		adapter.disableGroupClick(listView);
		MyOrderDoneAdapter.hideGroupIndicator(listView);
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				MyOrderInfo info = (MyOrderInfo) adapter.getChild(
						groupPosition, childPosition);
				Bundle args = new Bundle();
				args.putString("EXTRA_MY_ORDER_ID",
						info.getId());
				FragmentContainerActivity.startFragment(
						MyOrderDoneFragment.this,
						ServiceOrderDetailFragment.class, args);
				return false;
			}
		});
		// Fetches only when nothing is loaded; otherwise it restores the footer state from
		// hasMore.
		if (adapter.isEmpty()) {
			loadOrders(true);
		} else {
			refreshLayout.setBottomEnabled(hasMore);
		}
		return v;
	}
}
