/*
 * Turns the fragment's flattened service list into rows of two kinds: items with pid 0 become
 * plain header rows, and all other items become cells showing the service title, the shop's price
 * and the average price. Cells whose price is the fragment's fixed not-chosen marker are drawn in
 * light grey, and the rest use two fixed colours. The list is swapped in whole through setItems,
 * and the adapter shows nothing until the first call.
 */
package com.talrino.mrfix.businessmanagement;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrino.mrfix.R;
import com.talrino.mrfix.model.ServiceInfoItem;

import java.util.List;

final class ServiceListAdapter extends BaseAdapter {
	final ProductServiceFragment fragment;
	/**
	 * Held by reference, not copied; setItems is the only way to change it.
	 */
	private List<ServiceInfoItem> items;

	private LayoutInflater inflater;

	ServiceListAdapter(ProductServiceFragment fragment) {
		this.fragment = fragment;
		// The fragment must already be attached to an activity when the adapter is built, since
		// the inflater comes from it.
		inflater = LayoutInflater.from(fragment.getActivity());
	}

	private ServiceInfoItem getServiceItem(int position) {
		return items.get(position);
	}

	public void setItems(List<ServiceInfoItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getServiceItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Row position doubles as the id, since items carry no stable id here.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types, so the ListView only recycles a header view for a header and a cell view for
		// a cell, which lets getView reuse convertView without checking its layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		ServiceInfoItem item = getServiceItem(position);

		return (item.getPid() == 0) ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServiceInfoItem item = getServiceItem(position);
		int type = getItemViewType(position);

		switch (type) {
		case 0:
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.business_management_product_service_section,
						parent, false);
			}

			// The section layout's root view is cast straight to TextView.
			TextView textView = (TextView) convertView;
			textView.setText(item.getTitle());
			break;

		case 1:
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.business_management_product_service_cell,
						parent, false);
			}

			TextView productServiceCellProduct = (TextView) convertView
					.findViewById(R.id.product_service_cell_product);
			TextView productServiceCellProductPrice = (TextView) convertView
					.findViewById(R.id.product_service_cell_product_price);
			TextView productServiceCellProductAverage = (TextView) convertView
					.findViewById(R.id.product_service_cell_product_average);
			TextView productServiceCellProductAveragePrice = (TextView) convertView
					.findViewById(R.id.product_service_cell_product_average_price);

			// Compared against the marker set by the fragment's merge, so both sides must use the
			// same string.
			if ("未选择".equals(item.getShopPrice())) {
				productServiceCellProduct.setTextColor(Color.LTGRAY);
				productServiceCellProductPrice.setTextColor(Color.LTGRAY);
				productServiceCellProductAverage.setTextColor(Color.LTGRAY);
				productServiceCellProductAveragePrice.setTextColor(Color.LTGRAY);
			} else {
				// The first two of these four colour values go to the title texts and the second
				// two to the price texts.
				productServiceCellProduct.setTextColor(0xFF374A5F);
				productServiceCellProductPrice.setTextColor(0xFFC20001);
				productServiceCellProductAverage.setTextColor(0xFF374A5F);
				productServiceCellProductAveragePrice.setTextColor(0xFFC20001);
			}

			productServiceCellProduct.setText(item.getTitle() + ": ");
			productServiceCellProductPrice.setText(item.getShopPrice());

			// 平均价格特殊显示
			productServiceCellProductAveragePrice.setText("¥ "
					+ item.getAverage_price());
			break;
		}
		return convertView;
	}
}
