/*
 * Checks the login form on click: an empty account or an empty password shows a prompt toast and
 * stops, otherwise LoginFragment.login receives both values.
 */
package com.talrino.mrfix.register;

import android.view.View;

final class LoginClickListener
	implements android.view.View.OnClickListener
{

	LoginClickListener(LoginFragment loginFragment)
	{
		fragment = loginFragment;
	}

	@Override
	public final void onClick(View view)
	{
		// Whitespace-only input is not empty here and goes through to login(). doLogin repeats
		// these same checks.
		if(fragment.accountEdit.getText().toString().equals(""))
		{
			fragment.showToast("\u8BF7\u8F93\u5165\u8D26\u53F7", true);
			return;
		}
		// The account check runs first, so with both fields empty only the account prompt shows.
		if(fragment.passwordEdit.getText().toString().equals(""))
		{
			fragment.showToast("\u8BF7\u8F93\u5165\u5BC6\u7801", true);
			return;
		} else
		{
			// The raw text is passed without trimming.
			fragment.login(fragment.accountEdit.getText().toString(), fragment.passwordEdit.getText().toString());
			return;
		}
	}

	final LoginFragment fragment;
}
