/*
 * Keeps a PageIndexer's highlighted dot in step with the ViewPager by forwarding each selected
 * page index unchanged.
 */
package com.talrino.mrfix.businessmanagement;

import android.support.v4.view.ViewPager;

final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener
{
	final ImageViewerFragment fragment;
	private final PageIndexer indexer;
	
	PageChangeListener(ImageViewerFragment fragment, PageIndexer indexer)
	{
		this.fragment = fragment;
		this.indexer = indexer;
	}
	
	@Override
	public final void onPageSelected(int position) 
	{
		indexer.selectPage(position);
	}
}
