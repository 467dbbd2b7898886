package com.talrino.mrfix.businessmanagement;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrino.mrfix.R;

/**
 * Pager adapter of the goods detail page: its images, each tagged with its page and clickable.
 */
final class GoodsDetailImageAdapter extends ImageAdapter
{
	GoodsDetailImageAdapter(SpecialGoodsDetailFragment fragment, Context context, android.view.View.OnClickListener onclicklistener)
	{
		super(context);
		this.fragment = fragment;
		listener = onclicklistener;
	}

	@Override
	public final void bindImage(int i, ImageView imageview)
	{
		super.bindImage(i, imageview);
		// Page i shows the i-th non-empty image: the page count and the viewer count only those.
		String[] urls = { fragment.specialGoods.getImage1(), fragment.specialGoods.getImage2(),
				fragment.specialGoods.getImage3(), fragment.specialGoods.getImage4() };
		String url = null;
		for (int n = 0, page = 0; n < urls.length && url == null; n++)
			if (!TextUtils.isEmpty(urls[n]) && page++ == i)
				url = urls[n];
		// Clears any earlier bitmap and shows the gray placeholder, so nothing stale appears while
		// ImageLoader fetches in the background.
		imageview.setImageBitmap(null);
        imageview.setBackgroundResource(R.drawable.picture_big_gray);
        ImageLoader.getInstance().displayImage(url, imageview);
        // ImageClickListener reads this Integer tag as the start position.
        imageview.setTag(Integer.valueOf(i));
        imageview.setOnClickListener(listener);
	}

	private final android.view.View.OnClickListener listener;
	final SpecialGoodsDetailFragment fragment;
}
