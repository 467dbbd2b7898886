/*
 * A click on an index entry moves the fragment's image pager to the clicked position, so a tap on
 * an index and a swipe select the same page.
 */
package com.talrino.mrfix.businessmanagement;

final class DetailPageClickListener implements PageClickListener
{
	DetailPageClickListener(SpecialGoodsDetailFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onPageClick(int position)
	{
		fragment.imageViewPager.setCurrentItem(position);
	}

	final SpecialGoodsDetailFragment fragment;
}
