/*
 * A click on the list's loading view reloads the goods with the spinner shown, which retries a
 * failed load.
 */
package com.talrino.mrfix.businessmanagement;

import android.view.View;

final class RefreshClickListener implements android.view.View.OnClickListener
{
	RefreshClickListener(SpecialGoodsListFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view)
	{
		fragment.loadGoods(true);
	}

	final SpecialGoodsListFragment fragment;
}
