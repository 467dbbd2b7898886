/*
 * Completes the login request started by LoginFragment. A network failure or an unreadable body
 * goes through LoginFragment.showLoginFailed. Success saves the LoginInfo in CustomApplication,
 * starts MainActivity and finishes the login activity. A server error shows errmsg and logs the
 * account, clientId and raw reply.
 */
package com.talrino.mrfix.register;

import android.content.Intent;
import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;
import com.talrino.mrfix.CustomApplication;
import com.talrino.mrfix.MainActivity;
import com.talrino.mrfix.model.LoginInfo;
import com.talrino.mrfix.net.JsonHelper;

import org.apache.http.Header;

/**
 * Handles the sign-in response. The account and clientId are kept only for the failure log.
 */
final class SignInResponseHandler extends TextHttpResponseHandler
{

	SignInResponseHandler(LoginFragment loginFragment, String account, String password, String clientId)
	{
		super();
		fragment = loginFragment;
		this.account = account;
		this.password = password;
		this.clientId = clientId;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
	{
		// A network failure skips the stale-dialog check that onSuccess makes.
		LoginFragment.showLoginFailed(fragment);
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, String responseString)
	{
		// Ignore the response if the fragment is gone or another loading dialog has replaced this one
		if(fragment.getActivity() == null || fragment.requestId != fragment.getCurrentDialogId())
			return;
		// A body that JsonHelper cannot turn into LoginInfo is treated like a network failure.
		LoginInfo loginInfo = JsonHelper.fromJson(responseString, LoginInfo.class);
		// A null LoginInfo is reported the same way as a network failure.
		if(loginInfo == null)
		{
			LoginFragment.showLoginFailed(fragment);
			return;
		}
		// errcode 0 is the only success value. Any other code shows the server's errmsg and leaves
		// the user on this screen.
		if(loginInfo.getErrcode() == 0)
		{
			fragment.dismissLoading();
			((CustomApplication)fragment.getActivity().getApplication()).saveLoginInfo(loginInfo);
			Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
			// finishActivity below also closes the login screen explicitly after MainActivity
			// starts.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			fragment.startActivity(intent);
			fragment.finishActivity();
			return;
		} else
		{
			fragment.dismissLoading();
			fragment.showToast(loginInfo.getErrmsg(), true);
			// The password is not logged; only the account, clientId and raw reply go to the log.
			Log.e(LoginFragment.TAG, "Login failed : " + account + ", " + clientId);
			Log.e(LoginFragment.TAG, "Login failed : " + responseString);
			return;
		}
	}

	final LoginFragment fragment;
	private final String account;
	private final String password;
	private final String clientId;
}
