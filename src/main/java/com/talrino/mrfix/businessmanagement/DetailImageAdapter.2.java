package com.talrino.mrfix.businessmanagement;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrino.mrfix.R;

final class DetailImageAdapter extends ImageAdapter
{
	DetailImageAdapter(SpecialGoodsDetailFragment2 specialgoodsdetailfragment2, Context context, android.view.View.OnClickListener onclicklistener)
	{
		super(context);
		fragment = specialgoodsdetailfragment2;
		listener = onclicklistener;
	}

	@Override
	public final void bindImage(int i, ImageView imageview)
	{
		super.bindImage(i, imageview);
		// Positions outside 0–3 fall back to image1.
		String url = fragment.specialGoods.getImage1();
		switch (i)
		{
		default:
			break;

		case 0:
			url = fragment.specialGoods.getImage1();
            break;

        case 1:
        	url = fragment.specialGoods.getImage2();
            break;

        case 2:
        	url = fragment.specialGoods.getImage3();
            break;

        case 3:
        	url = fragment.specialGoods.getImage4();
        	break;
        }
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
	final SpecialGoodsDetailFragment2 fragment;
}
