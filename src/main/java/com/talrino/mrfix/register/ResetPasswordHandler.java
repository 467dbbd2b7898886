/*
 * Handles the password-reset reply by parsing the body directly as JSON. errcode 0 shows a success
 * toast and closes the container activity; any other code shows the server's errmsg. The loading
 * dialog is dismissed before anything else.
 */
package com.talrino.mrfix.register;

import com.loopj.android.http.TextHttpResponseHandler;
import com.talrino.mrfix.app.FragmentContainerActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

final class ResetPasswordHandler extends TextHttpResponseHandler {
    final NextClickListener clickListener;

    ResetPasswordHandler(NextClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        clickListener.fragment.dismissLoading();
        clickListener.fragment.showToast("修改密码失败", true);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String responseString) {
        clickListener.fragment.dismissLoading();
        try {
            // A detached fragment gets the failure toast and no close, because closing needs the
            // activity.
            if (clickListener.fragment.getActivity() == null) {
                clickListener.fragment.showToast("修改密码失败", true);
            } else {
                JSONObject resJson = new JSONObject(responseString);
                if (resJson.getInt("errcode") == 0) {
                    clickListener.fragment.showToast("修改密码成功", true);
                    FragmentContainerActivity.close(clickListener.fragment.getActivity());
                    
                } else {
                    clickListener.fragment.showToast(resJson.getString("errmsg"), true);
                }
            }
        } catch (JSONException e) {
            // A body that is not JSON, or that lacks errcode or errmsg, ends here and is reported
            // as a failure.
            clickListener.fragment.showToast("修改密码失败", true);
        }
    }
}
