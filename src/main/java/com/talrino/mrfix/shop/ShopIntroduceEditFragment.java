/*
 * Lets the user edit the shop introduction and posts it to the shop edit API. The field is filled
 * from the "introduce" argument. Save rejects empty text, builds the request from the LoginInfo
 * kept in Registry and hands the typed text to ShopIntroduceSaveHandler, which returns it to the
 * caller on success. Cancel closes without a result.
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

public class ShopIntroduceEditFragment extends BaseDialogFragment implements
		View.OnClickListener {
	private EditText editText;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.canel:
			finishActivity();
			break;
		case R.id.save:
			// Empty input stops here with a toast, and no request is sent.
			if (TextUtils.isEmpty(editText.getText())) {
                showToast("介绍内容不能为空！", true);
				return;
			}
			LoginInfo loginInfo = (LoginInfo) Registry
					.get("app_value_login_info");
			RequestParams params = new RequestParams();
			params.put("user_id", loginInfo.getUser_id());
			params.put("token", loginInfo.getToken());
			params.put("id", loginInfo.getShop_id());
			// The text is captured now so the handler returns exactly what was sent, even if the
			// field changes while the request runs.
			String savedIntroduce = editText.getText().toString();
			params.put("introduction", savedIntroduce);
			HttpHelper.post("/Api/ShopAccount/editShop", params,
					new ShopIntroduceSaveHandler(this, savedIntroduce));
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shop_introduce_update, container,
				false);
		view.findViewById(R.id.canel).setOnClickListener(this);
		view.findViewById(R.id.save).setOnClickListener(this);
		editText = (EditText) view.findViewById(R.id.shop_introduce_edit);

		// 初始化界面
		String oldText = "";
		// getArguments() is dereferenced, so the fragment must be started with an arguments
		// Bundle; a null or empty "introduce" keeps the layout's own text.
		if (getArguments().getString("introduce") != null) {
			oldText = getArguments().getString("introduce");
		}
		if (!"".equals(oldText)) {
			editText.setText("" + oldText);
		} else {
			editText.setText("" + editText.getText().toString());
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		ViewUtils.hideKeyboard(getActivity());
	}
}
