package com.talrino.mrfix.businessmanagement;

import android.support.v4.view.au;

/**
 * Registered with setOnPageChangeListener; a(int) passes its index to PageIndexer.selectPage.
 */
final class DetailPageChangeListener implements au
{
	DetailPageChangeListener(SpecialGoodsDetailFragment2 specialgoodsdetailfragment2, PageIndexer pageindexer)
	{
		super();
		fragment  = specialgoodsdetailfragment2;
		indexer = pageindexer;
	}

	@Override
	public final void a(int i)
	{
		indexer.selectPage(i);
	}

	private final PageIndexer indexer;
	final SpecialGoodsDetailFragment2 fragment;
}
