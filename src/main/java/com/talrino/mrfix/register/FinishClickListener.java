/*
 * Validates the final registration step and submits it. The key must be non-empty, the agreement
 * ticked and a location fix present, checked in that order so only the first problem is shown. It
 * then posts the account from earlier steps with the key and coordinates, and
 * RegisterResponseHandler handles the reply.
 */
package com.talrino.mrfix.register;

import android.view.View;

import com.loopj.android.http.RequestParams;
import com.talrino.mrfix.net.HttpHelper;

final class FinishClickListener implements android.view.View.OnClickListener {
    final RegisterEighthFragment fragment;

    FinishClickListener(RegisterEighthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if ("".equals(fragment.keyEditText.getText().toString())) {
            fragment.showToast("请输入地推密钥", true);
        } else if (!fragment.agreed) {
            fragment.showToast("请阅读并同意协议", true);
        } else if (fragment.latitude == 0.0 || fragment.longitude == 0.0) {
            fragment.showToast("定位中，请稍等", true);
        } else {
            fragment.showLoadingMessage("注册中...");
            // The dialog is made non-cancelable, and RegisterResponseHandler dismisses it on both
            // success and failure.
            fragment.showLoadingCancelable(false);
            RequestParams params = new RequestParams();
            // 利用前面步骤传入的用户名、密码，以及此处输入的地推密钥进行注册
            String username = fragment.getArguments().getString("EXTRA_USERNAME");
            String password = fragment.getArguments().getString("EXTRA_PASSWORD");
            params.put("username", username);
            params.put("password", password);
            params.put("key", fragment.keyEditText.getText().toString());
            params.put("latitude", fragment.latitude);
            params.put("longitude", fragment.longitude);
           
            // The plain username and password also go to the handler so it can sign in with them
            // once registration succeeds.
            HttpHelper.post("/Api/ShopAccount/addShop", params, new RegisterResponseHandler(this, username, password));
        }
    }
}
