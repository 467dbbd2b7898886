/*
 * Callback fired once for each item view that ItemViewContainer inflates and appends.
 */
package com.talrino.mrfix.businessmanagement;

import android.view.View;

public interface OnItemAddedListener {
	/**
	 * item layout添加时的回调函数
	 * @param layout ItemViewContainer.addItem()添加的layout.
	 */
	public void onItemAdded(View layout);
}
