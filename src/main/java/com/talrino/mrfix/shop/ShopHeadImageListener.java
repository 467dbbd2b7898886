/*
 * Receives image-loader callbacks for the shop head image and acts only when a load completes,
 * setting the bitmap as the view's background with a fixed foreground drawable above it; start,
 * failure and cancel do nothing, so the view keeps what it showed before.
 */
package com.talrino.mrfix.shop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talrino.mrfix.R;

final class ShopHeadImageListener implements ImageLoadingListener {
	private final Activity activity;
	private final ImageView imageView;

	ShopHeadImageListener(Activity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public final void onLoadingFailed(String imageUri, View view,
									  FailReason failReason) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onLoadingComplete(String imageUri, View view,
										Bitmap bitmap) {
		Log.e("onLoadingComplete", "Bitmap" + bitmap);
		BitmapDrawable bd = new BitmapDrawable(activity.getResources(),
				bitmap);
		// The image resource is drawn on top of the background, so the loaded bitmap shows behind
		// the head_foreground overlay.
		imageView.setImageResource(R.drawable.head_foreground);
		imageView.setBackgroundDrawable(bd);
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
	}

}
