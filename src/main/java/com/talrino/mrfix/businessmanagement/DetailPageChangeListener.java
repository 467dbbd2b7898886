package com.talrino.mrfix.businessmanagement;

import android.support.v4.view.ViewPager;

/**
 * Registered with setOnPageChangeListener; onPageSelected(int) passes its index to
 * PageIndexer.selectPage.
 */
final class DetailPageChangeListener extends ViewPager.SimpleOnPageChangeListener
{
	DetailPageChangeListener(SpecialGoodsDetailFragment fragment, PageIndexer pageindexer)
	{
		super();
		this.fragment = fragment;
		indexer = pageindexer;
	}

	@Override
	public final void onPageSelected(int i)
	{
		indexer.selectPage(i);
	}

	private final PageIndexer indexer;
	final SpecialGoodsDetailFragment fragment;
}
