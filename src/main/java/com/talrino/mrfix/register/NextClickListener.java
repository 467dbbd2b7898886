/*
 * Handles the password step, which serves both merchant registration and password reset depending
 * on the fragment's registerType. Both fields must be non-empty, equal and at least six characters
 * long; otherwise a toast names the first problem found. Registration passes the username and
 * password on to RegisterEighthFragment, while reset posts them directly and ResetPasswordHandler
 * finishes the flow.
 */
package com.talrino.mrfix.register;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.talrino.mrfix.app.FragmentContainerActivity;
import com.talrino.mrfix.net.HttpHelper;

final class NextClickListener implements android.view.View.OnClickListener {
    final RegisterSecondFragment fragment;

    NextClickListener(RegisterSecondFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        String password = fragment.passwordEditText.getText().toString();
        String confirmPassword = fragment.confirmPasswordEditText.getText().toString();
        // Length is checked only after the two entries match, so a short mismatched pair reports
        // the mismatch. For example, "abc" and "abd" give the mismatch toast, not the length
        // toast.
        if (!password.equals("") && !confirmPassword.equals("") && password.equals(confirmPassword)) {
        	if (password.length() < 6) {
        		Toast.makeText(fragment.getActivity(), "密码不能少于6位，请重新输入", Toast.LENGTH_SHORT).show();
        	} else {
        		// Any type other than 0 is treated as a password reset.
        		if (fragment.registerType == 0) {
        			// 商户注册
        			Bundle args = new Bundle();
        			args.putString("EXTRA_USERNAME", fragment.getArguments().getString("EXTRA_USERNAME"));
        			args.putString("EXTRA_PASSWORD", confirmPassword);
        			FragmentContainerActivity.addFragment(fragment.getActivity(), new RegisterEighthFragment(), args);
        		} else {
        			// 修改密码
	        		fragment.showLoadingCancelable(false);
	        		RequestParams params = new RequestParams();
	        		params.put("username", fragment.username);
	                params.put("password", confirmPassword);
	                HttpHelper.post("/Api/ShopAccount/resetpw", params, new ResetPasswordHandler(this));
        		}
        	}
        } else if (password.equals("")) {
            Toast.makeText(fragment.getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
        } else if (confirmPassword.equals("")) {
            Toast.makeText(fragment.getActivity(), "请确认密码", Toast.LENGTH_SHORT).show();
        } else{
            Toast.makeText(fragment.getActivity(), "密码不一致，请再次确认密码", Toast.LENGTH_SHORT).show();
        }
    }
}
