/*
 * When run, scrolls the detail fragment's ScrollView to the top. It needs the fragment's view to
 * exist at that moment.
 */
package com.talrino.mrfix.businessmanagement;

import android.view.View;
import android.widget.ScrollView;

import com.talrino.mrfix.R;

final class ScrollToTopRunnable
	implements Runnable
{
	ScrollToTopRunnable(SpecialGoodsDetailFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public final void run()
	{
		((ScrollView)fragment.getView().findViewById(R.id.scrollView)).fullScroll(View.FOCUS_UP);
	}

	final SpecialGoodsDetailFragment fragment;
}
