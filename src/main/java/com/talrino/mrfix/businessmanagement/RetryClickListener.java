/*
 * A click reruns the detail fragment's loadDetail, so the view this listener is attached to acts
 * as a retry control.
 */
package com.talrino.mrfix.businessmanagement;

import android.view.View;

final class RetryClickListener implements android.view.View.OnClickListener
{
	RetryClickListener(SpecialGoodsDetailFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view)
	{
		fragment.loadDetail();
	}

	final SpecialGoodsDetailFragment fragment;
}
