/*
 * Forwards each page-selection event from a ViewPager to PageIndexer.selectPage, so the indexer
 * follows the pager when the user swipes.
 */
package com.talrino.mrfix.businessmanagement;

import android.support.v4.view.ViewPager;

/**
 * Registered with setOnPageChangeListener; onPageSelected(int) passes its index to
 * PageIndexer.selectPage.
 */
final class DetailPageChangeListener extends ViewPager.SimpleOnPageChangeListener
{
	DetailPageChangeListener(SpecialGoodsDetailFragment fragment, PageIndexer indexer)
	{
		super();
		this.fragment = fragment;
		this.indexer = indexer;
	}

	@Override
	public final void onPageSelected(int position)
	{
		// The position is passed as the pager reports it, with no range check here.
		indexer.selectPage(position);
	}

	private final PageIndexer indexer;
	final SpecialGoodsDetailFragment fragment;
}
