/*
 * Fills the goods-detail image pager. For each page it finds the matching non-empty image URL
 * among the fragment's special-goods images and loads it with ImageLoader over a placeholder. It
 * tags the view with its position for the shared click listener. The fragment's specialGoods must
 * be set before any page is bound.
 */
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
	/**
	 * The context goes to ImageAdapter. The fragment and listener are kept for bindImage.
	 */
	GoodsDetailImageAdapter(SpecialGoodsDetailFragment fragment, Context context, android.view.View.OnClickListener listener)
	{
		super(context);
		this.fragment = fragment;
		this.listener = listener;
	}

	@Override
	public final void bindImage(int position, ImageView view)
	{
		super.bindImage(position, view);
		// The page at position shows the non-empty image of that rank: the page count and the viewer
		// count only those.
		String[] urls = { fragment.specialGoods.getImage1(), fragment.specialGoods.getImage2(),
				fragment.specialGoods.getImage3(), fragment.specialGoods.getImage4() };
		String url = null;
		// Example: image1 is empty, and image2 and image3 are set. Position 0 gets image2 and
		// position 1 gets image3. page counts only non-empty entries, and the loop stops once url
		// is found. A position past the last non-empty image leaves url null.
		for (int n = 0, page = 0; n < urls.length && url == null; n++)
			if (!TextUtils.isEmpty(urls[n]) && page++ == position)
				url = urls[n];
		// Clears any earlier bitmap and shows the gray placeholder, so nothing stale appears while
		// ImageLoader fetches in the background.
		view.setImageBitmap(null);
        view.setBackgroundResource(R.drawable.picture_big_gray);
        ImageLoader.getInstance().displayImage(url, view);
        // ImageClickListener reads this Integer tag as the start position.
        view.setTag(Integer.valueOf(position));
        view.setOnClickListener(listener);
	}

	/**
	 * The same listener instance is attached to every page.
	 */
	private final android.view.View.OnClickListener listener;
	final SpecialGoodsDetailFragment fragment;
}
