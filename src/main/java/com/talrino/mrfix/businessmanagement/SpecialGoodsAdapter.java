/*
 * Backs a list of SpecialGoods cells. Each row is inflated once, its child views are cached in a
 * SpecialGoodsViewHolder tag, and every getView rebinds image, title, session, prices and sold
 * count. Each bound row also gets a fresh SwipeDeleteTouchListener that slides the "content" child
 * aside to expose the "edit" panel. Goods whose status parses to 4 are dimmed and badged, and both
 * swipe and the edit click are disabled for them. Clicking the edit panel asks the owning fragment
 * to change the goods status to 4. Clicking the row opens the detail fragment for a result with
 * request code 200.
 */
package com.talrino.mrfix.businessmanagement;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrino.mrfix.R;
import com.talrino.mrfix.app.FragmentContainerActivity;
import com.talrino.mrfix.model.SpecialGoods;

import java.util.List;

/**
 * 专卖商品adapter
 *
 */
final class SpecialGoodsAdapter extends BaseAdapter {

	/**
	 * Null until setGoods is called, which getCount reports as an empty list.
	 */
	private List<SpecialGoods>	goods;
	private LayoutInflater		inflater;
	final SpecialGoodsListFragment owner;
	private SpecialGoods getGoods(int position) {
		return goods.get(position);
	}

	/**
	 * Keeps the given list itself rather than a copy, then notifies the list view to rebuild its
	 * rows.
	 */
	public final void setGoods(List<SpecialGoods> goods) {
		this.goods = goods;
		notifyDataSetChanged();
	}

	SpecialGoodsAdapter(SpecialGoodsListFragment goodsListFragment) {
		owner = goodsListFragment;
		inflater = LayoutInflater.from(goodsListFragment.getActivity());
	}

	public final int getCount() {
		return goods == null ? 0 : goods.size();
	}

	@Override
	public final Object getItem(int position) {
		return getGoods(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids are positions, so an item's id changes when the list content shifts.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		SpecialGoodsViewHolder holder = null;
		final SpecialGoods goods = getGoods(position);

		// Recycled rows reuse the holder stored in their tag; new rows look up their child views
		// once and store them.
		if (convertView == null) {
			view = inflater.inflate(R.layout.business_management_special_goods_cell,
					parent, false);
			holder = new SpecialGoodsViewHolder();
			view.setTag(holder);
			holder.image = (ImageView) view.findViewById(R.id.special_goods_img);
			holder.name = (TextView) view.findViewById(R.id.special_goods_name);
			holder.openingTime = (TextView) view.findViewById(R.id.special_goods_openning_time);
			holder.price = (TextView) view.findViewById(R.id.special_goods_price);
			holder.originalPrice = (TextView) view.findViewById(R.id.special_goods_original_price);
			holder.soldCount = (TextView) view.findViewById(R.id.special_goods_sold_count);
			holder.offShelfBadge = (TextView) view.findViewById(R.id.special_goods_down);
		} else {
			view = convertView;
			holder = (SpecialGoodsViewHolder) view.getTag();
		}

		// A null or empty image URL clears the bitmap and shows a gray placeholder, so a recycled
		// row does not keep earlier goods' image.
		if (goods.getImage1() != null && !goods.getImage1().equals("")) {
			ImageLoader.getInstance().displayImage(goods.getImage1(), holder.image);
		} else {
			holder.image.setImageBitmap(null);
			holder.image.setBackgroundResource(R.drawable.picture_small_gray);
		}
		holder.name.setText(goods.getTitle());
		holder.openingTime.setText(goods.getSpecial_sessions());
		holder.price.setText("¥ " + goods.getSale_price());
		holder.originalPrice.setText("¥ " + goods.getTotal_price());
		holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.soldCount.setText("已售出" + goods.getTotal_number() + "件");

		// A recycled row may still be slid open, so its offset is reset to 0 (which also hides the
		// edit panel) before a new listener is attached.
		SwipeDeleteTouchListener.resetOffset(view, "content", "edit");
		// The content is sized to the screen width and the edit panel to listview_edit_width each
		// time a touch starts on this row.
		SwipeDeleteTouchListener touchListener = new SwipeDeleteTouchListener(
				view.getContext(),
				"content",
				view.getContext().getResources().getDisplayMetrics().widthPixels,
				"edit",
				(int) view.getContext().getResources().getDimension(R.dimen.listview_edit_width));
		view.setOnTouchListener(touchListener);

		// Status is a numeric string, so a non-numeric value throws NumberFormatException; status
		// 4 shows the off-shelf badge.
		boolean isDown = Integer.parseInt(goods.getStatus()) == 4;
		if (isDown) {
			holder.offShelfBadge.setVisibility(View.VISIBLE);
			SwipeDeleteTouchListener.setViewAlpha(view, 0.5f);
			touchListener.setSwipeEnabled(false);
			// With the click listener cleared, the edit panel of a disabled row does nothing even
			// if it becomes visible.
			view.findViewWithTag("edit").setOnClickListener(null);
		} else {
			holder.offShelfBadge.setVisibility(View.GONE);
			SwipeDeleteTouchListener.setViewAlpha(view, 1f);
			touchListener.setSwipeEnabled(true);
			view.findViewWithTag("edit").setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// goods is this getView call's final local, so the click targets the goods
					// bound to the row at bind time.
					owner.changeGoodsStatus(goods.getId(), "4");
				}
			});
		}

		// The id is captured at bind time; rebinding a recycled row replaces this listener with
		// one for its new goods.
		final String id = goods.getId();
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle args = new Bundle();
				args.putString("EXTRA_GOODS_ID", id);
				FragmentContainerActivity.startFragmentForResult(owner,
						SpecialGoodsDetailFragment.class, args,
						200);
			}
		});
		return view;
	}
}
