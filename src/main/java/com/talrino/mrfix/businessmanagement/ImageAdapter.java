/*
 * Pager adapter that shows one full-size ImageView per page, reusing a view handed back when one
 * exists and clearing its bitmap on recycle. The page count and scale type are set from outside,
 * and subclasses override bindImage to load the image for each position.
 */
package com.talrino.mrfix.businessmanagement;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageAdapter extends PagerAdapterBase {
	private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
	/**
	 * Starts at 0, so no pages show until setCount is called.
	 */
	private int count;
	private Context context;
	
	public ImageAdapter(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	public final int getCount() {
		return count;
	}

	@Override
	public final View getView(int position, View convertView) {
		ImageView image;
		if (convertView != null) {
			image = (ImageView)convertView;
		} else {
			image = new ImageView(context);
			image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Only new views get the scale type, so setScaleType must come before pages are built.
			image.setScaleType(scaleType);
		}
		
		bindImage(position, image);
		return image;
	}

	public void bindImage(int position, ImageView view) {
	}

	@Override
	public final void recycleView(View convertView) {
		if (convertView != null) {
			((ImageView)convertView).setImageBitmap(null);
		}
	}

	public final void setScaleType(ImageView.ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	public final void setCount(int count) {
		this.count = count;
	}
	
	
}
