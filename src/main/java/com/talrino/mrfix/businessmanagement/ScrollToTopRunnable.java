package com.talrino.mrfix.businessmanagement;

import android.widget.ScrollView;

import com.talrino.mrfix.R;

final class ScrollToTopRunnable
	implements Runnable
{
	ScrollToTopRunnable(SpecialGoodsDetailFragment2 specialgoodsdetailfragment2)
	{
		super();
		fragment  = specialgoodsdetailfragment2;
	}

	@Override
	public final void run()
	{
		((ScrollView)fragment.getView().findViewById(R.id.scrollView)).fullScroll(33);
	}

	final SpecialGoodsDetailFragment2 fragment;
}
