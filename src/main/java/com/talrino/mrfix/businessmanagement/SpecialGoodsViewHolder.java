/*
 * Caches one goods cell's child views and is stored as the row's tag so recycled rows skip
 * findViewById.
 */
package com.talrino.mrfix.businessmanagement;

import android.widget.ImageView;
import android.widget.TextView;

final class SpecialGoodsViewHolder {

	public ImageView image;
	public TextView name;
	public TextView openingTime;
	public TextView price;
	public TextView originalPrice;
	public TextView soldCount;
	public TextView offShelfBadge;
}
