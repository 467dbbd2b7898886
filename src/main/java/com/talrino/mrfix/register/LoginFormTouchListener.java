/*
 * Touch listener on LoginFragment's form that closes the soft keyboard.
 */
package com.talrino.mrfix.register;

import android.view.MotionEvent;
import android.view.View;

import com.talrino.mrfix.util.ViewUtils;

/**
 * Touching the form background hides the keyboard.
 */
final class LoginFormTouchListener
	implements View.OnTouchListener
{

	LoginFormTouchListener(LoginFragment loginFragment)
	{
		fragment = loginFragment;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		// The account field only supplies the window token, so the keyboard closes even when the
		// password field had focus.
		ViewUtils.hideKeyboard(fragment.accountEdit);
		// Returning false leaves the touch unconsumed, so the layout still receives it.
		return false;
	}

	final LoginFragment fragment;
}
