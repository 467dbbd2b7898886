package com.talrino.mrfix.businessmanagement;

import android.os.Bundle;
import android.view.View;

import com.talrino.mrfix.app.FragmentContainerActivity;

final class ImageClickListener implements android.view.View.OnClickListener
{
	ImageClickListener(SpecialGoodsDetailFragment fragment, String[] imageUrls)
	{
		super();
		this.fragment = fragment;
		this.imageUrls = imageUrls;
	}

	@Override
	public final void onClick(View view)
	{
		Bundle args = new Bundle();
		args.putString("EXTRA_NAME", "\u5546\u54C1\u56FE\u7247");
		// The tag is the Integer page index set in GoodsDetailImageAdapter.bindImage. A view without
		// one fails the cast.
		args.putInt("EXTRA_INIT_POSITION", (Integer)view.getTag());
		// All four slots are passed, nulls included.
		args.putStringArray("EXTRA_URL_ARRAY", imageUrls);
		FragmentContainerActivity.startFragment(fragment, ImageViewerFragment.class, args);
	}

	private final String imageUrls[];
	final SpecialGoodsDetailFragment fragment;
}
