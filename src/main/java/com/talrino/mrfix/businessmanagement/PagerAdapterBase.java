/*
 * ViewPager adapter that recycles page views. instantiateItem passes getView the oldest spare
 * view, or null when there is none. destroyItem detaches a page, lets the subclass clear it, and
 * queues it for reuse. Each page object is its own view, which isViewFromObject relies on.
 */
package com.talrino.mrfix.businessmanagement;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * PagerAdapter whose pages are views from getView; a destroyed page is handed to recycleView and
 * then reused as the convertView of a later page.
 */
public abstract class PagerAdapterBase extends PagerAdapter {
	/**
	 * A FIFO pool: add appends, and poll takes from the head or returns null when the pool is
	 * empty.
	 */
	private final LinkedList<View> recycledViews = new LinkedList<View>();

	/**
	 * The context is not stored.
	 */
	public PagerAdapterBase(Context context) {
	}

	public abstract View getView(int position, View convertView);

	public abstract void recycleView(View convertView);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getView(position, recycledViews.poll());
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		recycleView(view);
		recycledViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
