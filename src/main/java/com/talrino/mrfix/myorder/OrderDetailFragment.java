/*
 * Shows the detail of one order inside a fragment. onCreateView inflates the layout, wires the
 * back button and title, then takes the order either from the fragment arguments or, if absent,
 * loads it by id through MyOrderTabFragment.loadOrderInfo and parses the reply with JsonHelper.
 * Both paths end in fillViews, which reads the shared orderInfo field to set the total price, an
 * order name for type 5, one row per order item, five fixed info rows, the red button and the
 * scroll position.
 */
package com.talrino.mrfix.myorder;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.talrino.mrfix.R;
import com.talrino.mrfix.model.MyOrderInfo;
import com.talrino.mrfix.model.MyOrderItem;
import com.talrino.mrfix.net.JsonHelper;

import org.apache.http.Header;
import org.altavo.android.widget.ItemContainer;
import org.altavo.android.widget.ScrollViews;
import org.altavo.android.widget.ViewAddedListener;

import java.util.List;

public class OrderDetailFragment extends BaseLoadFragment {

	/**
	 * Assigned in onCreateView from the arguments or from the parsed server reply; fillViews
	 * dereferences it, so it must be non-null before fillViews runs.
	 */
	MyOrderInfo orderInfo;

	private void fillViews(final View view) {

		TextView price = (TextView) view.findViewById(R.id.myorder_done_header_price);
		price.setText("总价：￥ " + orderInfo.getPrice());

		// Only type 5 orders write the order name; for any other type that view keeps what the
		// layout gives it.
		if (orderInfo.getType() == 5) {
			TextView orderName = (TextView) view.findViewById(R.id.myorder_detail_order_name);
			orderName.setText(orderInfo.getOrder_name());
		}

		view.findViewById(R.id.myorder_done_service_items_layout_header).setVisibility(View.VISIBLE);

		LinearLayout items = (LinearLayout) view.findViewById(R.id.myorder_done_service_items_layout);
		ItemContainer itemsContainer = new ItemContainer(items, R.layout.myorder_detail_service_item1);
		final List<MyOrderItem> orderItems = orderInfo.getItems();
		// The row index is used to look up orderItems, so exactly one row per item is added, in list
		// order.
		itemsContainer.setListener(new ViewAddedListener() {

			@Override
			public void onViewAdded(View itemView, int index) {
				itemView.setBackgroundResource(R.drawable.center);

				TextView itemName = (TextView) itemView.findViewById(R.id.myorder_detail_service_item_name);
				TextView itemCount = (TextView) itemView.findViewById(R.id.myorder_detail_service_item_count);

				itemName.setText(orderItems.get(index).getGood_name());
				itemCount.setText("" + orderItems.get(index).getCount());
			}
		});
		// An empty item list adds no rows, which is why the last-child lookup below can return
		// null.
		int itemsCount = orderItems.size();
		for (int i = 0; i < itemsCount; i++) {
			itemsContainer.addItem();
		}
		// With no rows added getLastChild gives null, so the footer background is applied only
		// when at least one item row exists.
		View lastItem = itemsContainer.getLastChild();
		if (lastItem != null) {
			lastItem.setBackgroundResource(R.drawable.footer_wu);
		}

		LinearLayout infos = (LinearLayout) view.findViewById(R.id.myorder_done_service_infos_layout);
		infos.setBackgroundResource(R.drawable.bg04_wu);
		ItemContainer infosContainer = new ItemContainer(infos, R.layout.myorder_detail_service_item2);
		infosContainer.setListener(new ViewAddedListener() {

			@Override
			public void onViewAdded(View itemView, int index) {
				itemView.setBackgroundResource(R.drawable.center_with_bottom_divider);

				TextView itemName = (TextView) itemView.findViewById(R.id.myorder_detail_service_item_name);
				TextView itemCount = (TextView) itemView.findViewById(R.id.myorder_detail_service_item_count);
				String name = null;
				String value = null;
				// Index 0 to 4 selects order number, reservation time, car model, plate number and
				// payment status, matching the five rows added below.
				switch (index) {
				case 0:
					name = "订单号: ";
					value = orderInfo.getSn();
					break;
				case 1:
					name = "预约时间: ";
					String timeStr = "";
					// Code 1, 2 or 3 appends morning, afternoon or evening text to the reserve
					// date, and any other code appends nothing; e.g. code 2 yields the date
					// followed by " 下午".
					switch (orderInfo.getReserve_time()) {
					case 1:
						timeStr = " 上午";
						break;
					case 2:
						timeStr = " 下午";
						break;
					case 3:
						timeStr = " 晚上";
						break;
					default:
						timeStr = "";
						break;
					}
					value = "" + orderInfo.getReserve_date() + timeStr;
					break;
				case 2:
					name = "车型: ";
					value = orderInfo.getModels();
					break;
				case 3:
					name = "车牌号: ";
					value = orderInfo.getPlate_no();
					break;
				case 4:
					name = "付款状态: ";
					// This row shows the same paid-online text for every order; no order field is
					// read for it.
					value = "已线上付款";
					break;
				default:
					break;
				}
				itemName.setText(name);
				itemCount.setText(value);
			}
		});
		// Exactly five rows, one per case 0 to 4; a sixth would hit the default case and pass null
		// name and value to the text views.
		for (int i = 0; i < 5; i++) {
			infosContainer.addItem();
		}
		// Five rows were just added, so a last child exists here.
		infosContainer.getLastChild().setBackgroundColor(Color.WHITE);

		View btn = view.findViewById(R.id.myorder_done_service_red_btn);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRedButtonClick();
			}
		});

		ScrollView sv = (ScrollView) view.findViewById(R.id.myorder_done_service_scrollview);
		ScrollViews.scrollToTop(sv);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.myorder_done_service_detail, container, false);
		// getArguments must be non-null: the order is expected under EXTRA_MY_ORDER_INFO, with
		// EXTRA_MY_ORDER_ID read only when that is missing.
		orderInfo = (MyOrderInfo) getArguments().getSerializable("EXTRA_MY_ORDER_INFO");

		View btn = view.findViewById(R.id.back);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		TextView tv = (TextView) view.findViewById(R.id.myorder_done_fragment_title);
		// The title text comes from the "name" argument, not from the order, so it is set on both
		// paths before any loading.
		tv.setText(getArguments().getString("name"));

		if (orderInfo != null) {
			fillViews(view);
		} else {
			String id = getArguments().getString("EXTRA_MY_ORDER_ID");
			// The handler fills the same inflated view captured above once the reply arrives, so
			// the fragment is returned first and filled later.
			MyOrderTabFragment.loadOrderInfo(id, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String result) {
					try {
						// If parsing or filling throws, the stack trace is printed and the view
						// stays partly or wholly unfilled.
						orderInfo = JsonHelper.fromJson(result, MyOrderInfo.class);
						fillViews(view);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

				}
			});
		}

		return view;
	}
}
