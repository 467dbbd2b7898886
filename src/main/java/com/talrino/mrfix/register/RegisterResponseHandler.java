/*
 * Handles the register reply. A failure or an unparsable body shows a generic failure toast, and a
 * non-zero errcode shows the server's errmsg. errcode 0 signs in at once through
 * RegisterEighthFragment.login, using the credentials captured when the request was sent. The
 * loading dialog is dismissed first in every case.
 */
package com.talrino.mrfix.register;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.loopj.android.http.TextHttpResponseHandler;
import com.talrino.mrfix.model.RegisterInfo;
import com.talrino.mrfix.net.JsonHelper;

import org.apache.http.Header;

final class RegisterResponseHandler extends TextHttpResponseHandler {
    final FinishClickListener clickListener;
    /**
     * Kept here because login needs them after the reply arrives; the fragment's arguments are not
     * read again.
     */
    private final String username;
    private final String password;

    RegisterResponseHandler(FinishClickListener clickListener, String username, String password) {
        this.clickListener = clickListener;
        this.username = username;
        this.password = password;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        clickListener.fragment.dismissLoading();
        clickListener.fragment.showToast("注册失败", true);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String responseString) {
        clickListener.fragment.dismissLoading();
        // The user may have left the screen before the reply arrived.
        if (clickListener.fragment.getActivity() == null) {
            // Nothing more runs once the fragment is detached, since the preference lookup below
            // needs the activity as its Context.
            return;
        }
        RegisterInfo registerInfo = JsonHelper.fromJson(responseString, RegisterInfo.class);
        if (registerInfo == null) {
            clickListener.fragment.showToast("注册失败", true);
        } else if (registerInfo.getErrcode() == 0) {
            // 注册成功，直接登录
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(clickListener.fragment.getActivity());
            // Null when nothing is stored under this key; login sends it as it is.
            String clientId = sp.getString("app_value_getui_id", null);
            clickListener.fragment.login(this.username, this.password, clientId);
        } else {
            clickListener.fragment.showToast(registerInfo.getErrmsg(), true);
        }
    }
}
