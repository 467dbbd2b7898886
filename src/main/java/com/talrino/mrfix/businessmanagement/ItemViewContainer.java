/*
 * Keeps a vertical LinearLayout of repeated item views, all inflated from one layout resource,
 * inside a root ViewGroup. It either reuses the root's single existing child or creates a new
 * container. addItem inflates and appends a view, then hands it to the registered
 * OnItemAddedListener so callers can bind data or events. setItemCount grows the list through
 * addItem and hides surplus views with GONE rather than removing them, so getItemCount reports
 * every child, visible or not. Set the listener before adding items, because views added earlier
 * never reach it.
 */
package com.talrino.mrfix.businessmanagement;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

/**
 * save & load item layout
 *
 */
public final class ItemViewContainer {

	private final static String		TAG	= ItemViewContainer.class.getSimpleName();

	private LayoutInflater			inflater;
	private int						layoutId;
	private LinearLayout			container;
	private OnItemAddedListener		listener;

	public ItemViewContainer(ViewGroup root, int layout) {
		int childCount = root.getChildCount();
		// A root with two or more children is rejected; with exactly one child, that child is used
		// only if it is a LinearLayout.
		if (childCount >= 2) {
			throw new IllegalStateException(TAG + " container child count should not be larger than 2.");
		} else if (childCount == 1) {
			View view = root.getChildAt(0);
			if (view instanceof LinearLayout) {
				container = (LinearLayout) view;
			}
		} else {
			// An empty root gets a new vertical, horizontally centred container that fills it.
			container = new LinearLayout(root.getContext());
			container.setOrientation(LinearLayout.VERTICAL);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			container.setLayoutParams(params);
			container.setGravity(Gravity.CENTER_HORIZONTAL);
			root.addView(container);
		}
		inflater = LayoutInflater.from(root.getContext());
		layoutId = layout;
	}

	/**
	 * 添加一个包含默认布局的layout，通过OnItemAddedListener添加布局相关的操作，比如添加事件或数据。
	 */
	public final void addItem() {
		// Inflating with the container as parent but attachToRoot false gives the view the
		// container's layout params, and the addView below then attaches it exactly once.
		View view = inflater.inflate(layoutId, container, false);
		container.addView(view);
		if (listener != null) {
			listener.onItemAdded(view);
		}
	}

	/**
	 * 保证有myCount个layout, 多余的layout会被GONE，不足的layout会被添加。
	 */
	public final void setItemCount(int myCount) {
		//通过layout count 决定显示layout还是GONE layout.
		int item = myCount - container.getChildCount();
		// A zero or negative difference adds nothing. Example: with 2 children and myCount 4, two
		// items are added and all four are shown; with 5 children and myCount 3, nothing is added
		// and children 3 and 4 become GONE.
		if (item > 0) {
			for (int i = 0; i < item; i++) {
				addItem();
			}
		}
		// The count is read again after adding so the visibility pass includes the new views.
		int count = container.getChildCount();
		for (int i = 0; i < count; i++) {
			if (i < myCount)
				container.getChildAt(i).setVisibility(View.VISIBLE);
			else
				container.getChildAt(i).setVisibility(View.GONE);
		}
	}

	public final void setOnItemAddedListener(OnItemAddedListener listener) {
		this.listener = listener;
	}

	/**
	 * 返回包含layout的个数，通过layout.getVisibility来判断布局是否是有效布局。
	 */
	public final int getItemCount() {
		return container.getChildCount();
	}

	/**
	 * 若[0,count)之间没有改变，则返回的是添加时的布局，否则取决于OnItemAddedListener的实现。
	 * @param index the index < getItemCount()
	 * @return layout
	 */
	public final View getItemView(int index) {
		return container.getChildAt(index);
	}
}
