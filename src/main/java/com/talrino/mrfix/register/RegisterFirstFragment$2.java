package com.talrino.mrfix.register;

import android.view.MotionEvent;
import android.view.View;

import com.talrino.mrfix.util.ViewUtils;

/**
 * Touching the scroll view hides the keyboard. Returning false keeps scrolling working.
 */
final class RegisterFirstFragment$2
	implements android.view.View.OnTouchListener
{

	RegisterFirstFragment$2(RegisterFirstFragment registerfirstfragment)
	{
		fragment = registerfirstfragment;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent)
	{
		ViewUtils.hideKeyboard(view);
		return false;
	}

	final RegisterFirstFragment fragment;
}
