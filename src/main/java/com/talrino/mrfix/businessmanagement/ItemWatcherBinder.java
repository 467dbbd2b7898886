/*
 * Attaches the fragment as text watcher to the quantity and price fields of each row the item
 * container adds, so typing in any row recomputes the total price.
 */
package com.talrino.mrfix.businessmanagement;

import android.view.View;
import android.widget.EditText;

import com.talrino.mrfix.R;

final class ItemWatcherBinder implements OnItemAddedListener {

	final SpecialGoodsEditFragment owner;

	ItemWatcherBinder(SpecialGoodsEditFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemAdded(View view) {
		EditText goodNumber = (EditText) view.findViewById(R.id.special_goods_detail_num);
		EditText goodPrice = (EditText) view.findViewById(R.id.special_goods_detail_price);

		goodNumber.addTextChangedListener(owner);
		goodPrice.addTextChangedListener(owner);
	}
}
