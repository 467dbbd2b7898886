/*
 * Holds row subviews looked up once per inflated row, so a reused row skips findViewById; group
 * rows fill only titleView.
 */
package com.talrino.mrfix.myorder;

import android.widget.RatingBar;
import android.widget.TextView;

final class MyOrderListViewHolder {
	TextView timeView;
	TextView nameView;
	/** 已完成 */
	TextView costView;
	RatingBar ratingBar;
	TextView ratingNumberView;
	TextView titleView;
}
