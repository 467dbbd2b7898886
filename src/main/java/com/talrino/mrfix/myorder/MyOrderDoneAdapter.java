/*
 * Binds grouped completed-order data into an expandable list: group rows get a title string, and
 * child rows get a MyOrderInfo shown as name, price, rating and a shortened install time. Both
 * bind methods inflate a row only when no recycled view is passed in. They keep a
 * MyOrderListViewHolder as the view tag and read it back on reuse, so the view lookups run once
 * per row. Group and child rows use different layouts but share the holder class, each filling
 * only its own fields.
 */
package com.talrino.mrfix.myorder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talrino.mrfix.R;
import com.talrino.mrfix.model.MyOrderInfo;

import org.altavo.android.widget.GroupedListAdapter;

final class MyOrderDoneAdapter extends GroupedListAdapter {

	final MyOrderDoneFragment fragment;

	public MyOrderDoneAdapter(MyOrderDoneFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public View bindChildView(View view, ViewGroup viewGroup, Object item) {
		MyOrderListViewHolder holder;
		MyOrderInfo info = (MyOrderInfo) item;
		if (view == null) {
			holder = new MyOrderListViewHolder();
			view = inflate(R.layout.myorder_done_fragment_lv_item, viewGroup);
			holder.nameView = (TextView) view.findViewById(R.id.myorder_done_fragment_item_lv_item_case);
			holder.costView = (TextView) view.findViewById(R.id.myorder_done_fragment_item_lv_item_cost);
			holder.ratingBar = (RatingBar) view.findViewById(R.id.myorder_done_fragment_item_lv_item_rating);
			holder.ratingNumberView = (TextView) view.findViewById(R.id.myorder_done_fragment_item_lv_item_rating_number);
			holder.timeView = (TextView) view.findViewById(R.id.myorder_done_fragment_item_lv_item_time);
			view.setTag(holder);
		} else {
			holder = (MyOrderListViewHolder) view.getTag();
		}

		holder.nameView.setText(info.getOrder_name());
		holder.costView.setText("￥" + info.getPrice());
		// A null assessment gives zero stars. Any other value must parse as a float, or
		// Float.valueOf throws NumberFormatException out of the bind.
		holder.ratingBar.setRating(info.getInstall_assessment() == null ? 0 : Float.valueOf(info.getInstall_assessment()));
		holder.ratingNumberView.setText(info.getInstall_assessment());
		String time = info.getInstall_time();
		// Drops the first five characters, so an install time in yyyy-MM-dd form shows as MM-dd. A
		// null time, or one of five characters or fewer, is shown unchanged.
		if (time != null && time.length() > 5) {
			time = time.substring(5);
		}
		holder.timeView.setText(time);
		return view;
	}

	@Override
	public View bindGroupView(View view, ViewGroup viewGroup, Object item) {
		final MyOrderListViewHolder holder;
		String title = (String) item;
		if (view == null) {
			holder = new MyOrderListViewHolder();
			view = inflate(R.layout.myorder_done_fragment_item_title, viewGroup);
			holder.titleView = (TextView) view
					.findViewById(R.id.myorder_done_fragment_tv);
			view.setTag(holder);
		} else {
			holder = (MyOrderListViewHolder) view.getTag();
		}
		holder.titleView.setText(title);
		return view;
	}
}
