/*
 * Receives the reply to the request for a verification code, for RegisterFirstFragment. On errcode
 * 0 it starts the fragment's countdown timer and turns Next on; otherwise it shows the server's
 * errmsg or a fixed failure toast. Every path dismisses the loading dialog.
 */
package com.talrino.mrfix.register;

import com.loopj.android.http.TextHttpResponseHandler;
import com.talrino.mrfix.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the get-code response. A non-JSON body or a missing "errcode" or "errmsg" raises
 * JSONException and ends in the generic failure toast.
 */
final class GetCodeResponseHandler extends TextHttpResponseHandler
{

	GetCodeResponseHandler(RegisterFirstFragment registerFirstFragment)
	{
		super();
		fragment = registerFirstFragment;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
	{
		fragment.dismissLoading();
		// A network failure and an unreadable body show the same toast text.
		fragment.showToast("\u9a8c\u8bc1\u7801\u83b7\u53d6\u5931\u8d25", true);
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, String responseString)
	{
		try
		{
			JSONObject response = new JSONObject(responseString);
			// getInt throws when errcode is missing, which lands in the catch below.
			if(response.getInt("errcode") == 0)
			{
				fragment.dismissLoading();
				fragment.showToast("\u9a8c\u8bc1\u7801\u83b7\u53d6\u6210\u529f", true);
				// The countdown starts only after the server confirms the code was sent, and only
				// then is Next enabled.
				fragment.countDownTimer.start();
				// The Next button gets its active background, focusability and clickability
				// together.
				fragment.nextButton.setBackgroundResource(R.drawable.button08_wu);
				fragment.nextButton.setFocusable(true);
				fragment.nextButton.setClickable(true);
			} else
			{
				fragment.dismissLoading();
				fragment.showToast(response.getString("errmsg"), true);
			}
		}
		catch(JSONException e)
		{
			fragment.dismissLoading();
			fragment.showToast("\u9a8c\u8bc1\u7801\u83b7\u53d6\u5931\u8d25", true);
		}
	}

	final RegisterFirstFragment fragment;
}
