package com.talrino.mrfix.businessmanagement;

import android.view.View;

/**
 * Tapping the loading view reruns the full detail request, spinner included.
 */
final class RetryClickListener implements android.view.View.OnClickListener
{
	RetryClickListener(SpecialGoodsDetailFragment2 specialgoodsdetailfragment2)
	{
		super();
		fragment = specialgoodsdetailfragment2;
	}

	@Override
	public final void onClick(View view)
	{
		fragment.loadDetail();
	}

	final SpecialGoodsDetailFragment2 fragment;
}
