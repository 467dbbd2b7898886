/*
 * Lets the user edit the shop name and posts it to the shop edit API. The field starts from the
 * "shopName" argument; save rejects empty text, builds the request from the LoginInfo in Registry
 * and passes the typed name to ShopNameSaveHandler, which returns it under "shopName" on success.
 * Cancel closes the screen without a result.
 */
package com.talrino.mrfix.shop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.talrino.mrfix.R;
import com.talrino.mrfix.app.BaseDialogFragment;
import com.talrino.mrfix.app.Registry;
import com.talrino.mrfix.model.LoginInfo;
import com.talrino.mrfix.net.HttpHelper;
import com.talrino.mrfix.util.ViewUtils;

public class ShopNameEditFragment extends BaseDialogFragment implements
        View.OnClickListener {
    private EditText editText;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.canel:
                finishActivity();
                break;
            case R.id.save:
                // Empty input shows a toast and sends nothing.
                if (TextUtils.isEmpty(editText.getText())) {
                    showToast("店铺名不能为空", true);
                    return;
                }
                LoginInfo loginInfo = (LoginInfo) Registry
                        .get("app_value_login_info");
                RequestParams params = new RequestParams();
                params.put("user_id", loginInfo.getUser_id());
                params.put("token", loginInfo.getToken());
                params.put("id", loginInfo.getShop_id());
                // Captured before the post so the handler returns the exact name sent.
                String savedName = editText.getText().toString();
                params.put("name", savedName);
                HttpHelper.post("/Api/ShopAccount/editShop", params,
                        new ShopNameSaveHandler(this, savedName));
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.shop_name_update, container, false);

        view.findViewById(R.id.canel).setOnClickListener(this);
        view.findViewById(R.id.save).setOnClickListener(this);
        editText = (EditText) view.findViewById(R.id.shop_name_edit);

        // getArguments() must not be null; a missing "shopName" leaves the layout text, while an
        // empty one clears the field.
        if (getArguments().getString("shopName") != null) {
            String shopName = getArguments().getString("shopName");
            editText.setText(shopName);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the soft keyboard each time the screen resumes.
        ViewUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the field reference with the view; onCreateView looks it up again.
        editText = null;
    }
}
