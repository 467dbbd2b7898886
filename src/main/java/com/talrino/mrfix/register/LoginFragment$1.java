package com.talrino.mrfix.register;

import android.view.MotionEvent;
import android.view.View;

import com.talrino.mrfix.util.ViewUtils;

/**
 * Touching the form background hides the keyboard.
 */
final class LoginFragment$1
	implements View.OnTouchListener
{

	LoginFragment$1(LoginFragment loginfragment)
	{
		fragment = loginfragment;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent)
	{
		ViewUtils.hideKeyboard(fragment.accountEdit);
		// Returning false leaves the touch unconsumed, so the layout still receives it.
		return false;
	}

	final LoginFragment fragment;
}
