/*
 * Pager adapter of the full-size image viewer. Each page shows the fragment's image URL at its
 * position, loaded by ImageLoader over a gray placeholder. imageUrls is read on every bind, so the
 * fragment must fill it before the pager binds pages.
 */
package com.talrino.mrfix.businessmanagement;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrino.mrfix.R;

/**
 * 点击展开后的图片适配器
 * 
 * 
 */
final class ImageViewerAdapter extends ImageAdapter
{
	/**
	 * Holds the imageUrls list that each bind reads.
	 */
	final ImageViewerFragment fragment;
	
	ImageViewerAdapter(ImageViewerFragment fragment, Context context) 
	{
		super(context);
		this.fragment = fragment;
	}

	@Override
	public final void bindImage(int position, ImageView view) 
	{
		super.bindImage(position, view);
		// The position indexes the fragment's filtered URL list, which has exactly getCount()
		// entries.
		String imageUrl = fragment.imageUrls.get(position);
		// The old bitmap is cleared and the gray placeholder shown first, so a reused view doesn't
		// show the previous page while the image loads.
		view.setImageBitmap(null);
		view.setBackgroundResource(R.drawable.picture_big_gray);
		ImageLoader.getInstance().displayImage(imageUrl, view);
	}

}
