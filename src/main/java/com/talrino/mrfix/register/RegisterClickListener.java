/*
 * Click handler on LoginFragment that pushes a new RegisterFirstFragment into the current
 * activity.
 */
package com.talrino.mrfix.register;

import android.os.Bundle;
import android.view.View;

import com.talrino.mrfix.app.FragmentContainerActivity;

/**
 * Opens RegisterFirstFragment in register mode. Type 0 shows the progress bar and the register
 * title.
 */
final class RegisterClickListener
	implements android.view.View.OnClickListener
{

	RegisterClickListener(LoginFragment loginFragment)
	{
		fragment = loginFragment;
	}

	@Override
	public final void onClick(View view)
	{
		Bundle bundle = new Bundle();
		// RegisterFirstFragment treats any "type" other than 1 as registration.
		bundle.putInt("type", 0);
		// Each click creates and adds a new RegisterFirstFragment instance.
		FragmentContainerActivity.addFragment(fragment.getActivity(), new RegisterFirstFragment(), bundle);
	}

	final LoginFragment fragment;
}
