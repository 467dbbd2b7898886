/*
 * Receives the reply to the verification-code check for RegisterFirstFragment. Every path
 * dismisses the fragment's loading dialog first. A JSON body with errcode 0 opens
 * RegisterSecondFragment; a non-zero errcode shows the server's errmsg; a network failure or an
 * unparseable body shows a fixed toast.
 */
package com.talrino.mrfix.register;

import android.os.Bundle;

import com.loopj.android.http.TextHttpResponseHandler;
import com.talrino.mrfix.app.FragmentContainerActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the code check. On success it opens RegisterSecondFragment with the phone number as the
 * username.
 */
final class CheckCodeResponseHandler extends TextHttpResponseHandler
{

	CheckCodeResponseHandler(RegisterFirstFragment registerFirstFragment)
	{
		super();
		// The fragment is held so the callbacks can reach its loading dialog, type, phone field
		// and activity.
		fragment = registerFirstFragment;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
	{
		fragment.dismissLoading();
		fragment.showToast("\u9a8c\u8bc1\u5931\u8d25", true);
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, String responseString)
	{
		try
		{
			JSONObject response = new JSONObject(responseString);
			// getInt throws JSONException when errcode is missing, which ends in the catch below.
			if(response.getInt("errcode") == 0)
			{
				fragment.dismissLoading();
				// The next step gets type 0 only for type 0. Every other value is passed on as 1.
				if(fragment.type == 0)
				{
					Bundle bundle = new Bundle();
					// The phone number is read again from the field at response time, not from the
					// value that was checked.
					bundle.putString("EXTRA_USERNAME", fragment.phoneEdit.getText().toString());
					bundle.putInt("type", 0);
					// addFragment uses the fragment's current activity. The two branches differ
					// only in the type value.
					FragmentContainerActivity.addFragment(fragment.getActivity(), new RegisterSecondFragment(), bundle);
				} else
				{
					Bundle bundle = new Bundle();
					bundle.putString("EXTRA_USERNAME", fragment.phoneEdit.getText().toString());
					bundle.putInt("type", 1);
					FragmentContainerActivity.addFragment(fragment.getActivity(), new RegisterSecondFragment(), bundle);
				}
			} else
			{
				fragment.dismissLoading();
				// getString throws if errmsg is absent, which falls into the catch and shows the
				// fixed toast.
				fragment.showToast(response.getString("errmsg"), true);
			}
		}
		catch(JSONException e)
		{
			// An unparseable check response is reported as a wrong code.
			fragment.dismissLoading();
			fragment.showToast("\u9a8c\u8bc1\u7801\u9519\u8bef", true);
		}
	}

	final RegisterFirstFragment fragment;
}
