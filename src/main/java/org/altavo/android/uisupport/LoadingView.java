/*
 * A white overlay that starts hidden and shows either a spinning loading image or a failure image
 * with two hint texts. init inflates the layout from a resolved layout id or from bundled binary
 * XML, finds the children by tag and builds an endless rotation. showLoading, hideLoading and
 * showLoadingFailed switch child and overlay visibility, and showLoadingFailed acts only while the
 * spinner is visible, so it has to follow showLoading. A touch listener swallows touches unless a
 * click listener is set and the spinner is hidden.
 */
package org.altavo.android.uisupport;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.altavo.android.widget.LayoutResolver;

public class LoadingView extends RelativeLayout {

	/**
	 * Copy of the listener given to setOnClickListener, so the touch listener can tell whether
	 * clicks should pass through.
	 */
	View.OnClickListener clickListener = null;
	private RotateAnimation rotateAnimation;

	private ImageView loadingImage, failedImage;

	private TextView failedText1, failedText2;

	public LoadingView(Context context) {
		super(context);
		init();
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		this.setVisibility(View.GONE);
		this.setBackgroundColor(Color.WHITE);

		View root;
		final Context context = getContext();
		// A layout id of 0 is taken as no resource, so the layout is inflated from the bundled
		// binary XML instead; both paths attach it to this view.
		int layoutId = LayoutResolver.getLayoutId(context, "loading_view");
		if (layoutId != 0) {
			root = LayoutInflater.from(context).inflate(layoutId, this, true);
		} else {
			root = ResourceUtil.inflateLayoutInto(
					LayoutInflater.from(context), "loading_view.xml", this);
		}

		// Children are found by tag, so both layout sources must tag these views; a missing tag
		// yields null and the following call throws.
		loadingImage = (ImageView) root.findViewWithTag("loading_imageview");
		loadingImage.setImageBitmap(ResourceUtil.loadBitmap("loading.png"));

		// A full turn about the image's own centre, 0.5 of its width and height.
		rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		final LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
		// One turn per 1000 ms, repeated until setRotateLoadingEnabled(false) clears it.
		rotateAnimation.setDuration(1000l);
		rotateAnimation.setRepeatCount(Animation.INFINITE);

		failedImage = (ImageView) root
				.findViewWithTag("loading_failed_imageview");
		failedImage.setImageBitmap(ResourceUtil
				.loadBitmap("loading_failed.png"));

		failedText1 = (TextView) root.findViewWithTag("loading_failed_text_1");
		failedText2 = (TextView) root.findViewWithTag("loading_failed_text_2");

		this.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch before the view's own click handling, so the
				// click listener is reached only when one is set and the spinner is hidden.
				return clickListener == null || isRotateLoadingVisible();
			}
		});
	}

	/**
	 * The spinner's visibility is the only loading flag kept; showLoadingFailed depends on it.
	 */
	final boolean isRotateLoadingVisible() {
		return loadingImage.getVisibility() == View.VISIBLE;
	}

	private void setLoadingFailedEnabled(boolean enabled) {
		if (enabled) {
			failedImage.setVisibility(View.VISIBLE);

			failedText1.setVisibility(View.VISIBLE);

			failedText2.setVisibility(View.VISIBLE);

		} else {
			failedImage.setVisibility(View.GONE);
			failedText1.setVisibility(View.GONE);
			failedText2.setVisibility(View.GONE);

		}
	}

	private void setRotateLoadingEnabled(boolean enabled) {
		if (enabled) {
			loadingImage.setVisibility(View.VISIBLE);
			// Starting again on each call restarts the spin from 0 degrees.
			loadingImage.startAnimation(rotateAnimation);

		} else {
			loadingImage.setVisibility(View.GONE);
			// Clearing stops the infinite rotation, which would otherwise keep running on the gone
			// image.
			loadingImage.clearAnimation();
		}
	}

	public final void showLoading() {
		setRotateLoadingEnabled(true);
		setLoadingFailedEnabled(false);
		this.setVisibility(View.VISIBLE);
	}

	public final void hideLoading() {
		setRotateLoadingEnabled(false);
		// Failure views are left as they are; the next showLoading hides them.
		this.setVisibility(View.GONE);
	}

	public final void showLoadingFailed() {
		// Outside a loading phase this does nothing, so a failure reported after hideLoading does
		// not reopen the overlay.
		if (isRotateLoadingVisible()) {
			setRotateLoadingEnabled(false);
			setLoadingFailedEnabled(true);
			this.setVisibility(View.VISIBLE);
		}
	}

	public void setLoadingFailedHint1(String hint) {
		failedText1.setText(hint);
	}

	public void setLoadingFailedHint2(String hint) {
		failedText2.setText(hint);
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		clickListener = listener;
		// Passing the listener to super also makes the view clickable; the touch listener above
		// still decides whether clicks get through.
		super.setOnClickListener(listener);
	}
}
