/*
 * Click handler on LoginFragment that pushes a new RegisterFirstFragment into the current activity
 * with type 1.
 */
package com.talrino.mrfix.register;

import android.os.Bundle;
import android.view.View;

import com.talrino.mrfix.app.FragmentContainerActivity;

/**
 * Opens RegisterFirstFragment in password-reset mode. Type 1 adds "act=resetpw" to the code check.
 */
final class FindPasswordClickListener
	implements android.view.View.OnClickListener
{

	FindPasswordClickListener(LoginFragment loginFragment)
	{
		fragment = loginFragment;
	}

	@Override
	public final void onClick(View view)
	{
		Bundle bundle = new Bundle();
		// CheckCodeResponseHandler later passes any type other than 0 on to RegisterSecondFragment
		// as 1.
		bundle.putInt("type", 1);
		FragmentContainerActivity.addFragment(fragment.getActivity(), new RegisterFirstFragment(), bundle);
	}

	final LoginFragment fragment;
}
