/*
 * Touch listener for RegisterFirstFragment that closes the soft keyboard on any touch event.
 */
package com.talrino.mrfix.register;

import android.view.MotionEvent;
import android.view.View;

import com.talrino.mrfix.util.ViewUtils;

/**
 * Touching the scroll view hides the keyboard. Returning false keeps scrolling working.
 */
final class FirstFragmentTouchListener
	implements android.view.View.OnTouchListener
{

	FirstFragmentTouchListener(RegisterFirstFragment registerFirstFragment)
	{
		fragment = registerFirstFragment;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		// Uses the touched view's context and window token, and runs for every event, moves
		// included.
		ViewUtils.hideKeyboard(view);
		return false;
	}

	final RegisterFirstFragment fragment;
}
