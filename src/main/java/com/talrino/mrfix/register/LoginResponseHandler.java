/*
 * Handles the sign-in reply that follows a successful registration. While the fragment is
 * attached, every outcome dismisses the loading dialog. On success the login info is saved in the
 * application and MainActivity is started; every other outcome closes the whole container activity
 * without a message.
 */
package com.talrino.mrfix.register;

import android.content.Intent;

import com.loopj.android.http.TextHttpResponseHandler;
import com.talrino.mrfix.CustomApplication;
import com.talrino.mrfix.MainActivity;
import com.talrino.mrfix.app.FragmentContainerActivity;
import com.talrino.mrfix.model.LoginInfo;
import com.talrino.mrfix.net.JsonHelper;

import org.apache.http.Header;

final class LoginResponseHandler extends TextHttpResponseHandler {
    final RegisterEighthFragment fragment;

    LoginResponseHandler(RegisterEighthFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		fragment.dismissLoading();
		// Closing needs a live activity, and getActivity() returns null once the fragment is
		// detached.
		if (fragment.getActivity() != null)
			FragmentContainerActivity.close(fragment.getActivity());
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        if (fragment.getActivity() != null) {
        	// A null result from JsonHelper and a non-zero errcode are both treated like a network
        	// failure: the container closes silently.
        	LoginInfo loginInfo = JsonHelper.fromJson(responseString, LoginInfo.class);
            if (loginInfo == null) {
                fragment.dismissLoading();
                FragmentContainerActivity.close(fragment.getActivity());
            } else if (loginInfo.getErrcode() == 0) {
                fragment.dismissLoading();
                ((CustomApplication) fragment.getActivity().getApplication()).saveLoginInfo(loginInfo);
                Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                fragment.startActivity(intent);
                fragment.finishActivity();
            } else {
                fragment.dismissLoading();
                FragmentContainerActivity.close(fragment.getActivity());
            }
        }
    }

}
