package com.talrino.mrfix.businessmanagement;

/**
 * A tapped dot index moves the pager to that page.
 */
final class DetailPageClickListener implements PageClickListener
{
	DetailPageClickListener(SpecialGoodsDetailFragment2 specialgoodsdetailfragment2)
	{
		super();
		fragment = specialgoodsdetailfragment2;
	}

	@Override
	public final void onPageClick(int i)
	{
		fragment.imageViewPager.setCurrentItem(i);
	}

	final SpecialGoodsDetailFragment2 fragment;
}
