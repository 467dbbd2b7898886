/*
 * Moves the image viewer's ViewPager to the page whose indicator dot was clicked.
 */
package com.talrino.mrfix.businessmanagement;

final class IndicatorClickListener implements PageClickListener
{
	final ImageViewerFragment fragment;

	IndicatorClickListener(ImageViewerFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onPageClick(int page) 
	{
		fragment.viewPager.setCurrentItem(page);
	}
}
