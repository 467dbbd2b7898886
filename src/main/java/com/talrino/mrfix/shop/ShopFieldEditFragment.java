/*
 * Single-field editor for shop data. onCreateView sets up the field from the arguments, and
 * onClick either closes the activity or posts the field to editShop. The post carries the
 * logged-in user's id, token and shop id from Registry along with the edited text.
 * ShopFieldSaveHandler handles the reply and returns the saved text to the caller. The keyboard is
 * hidden on each resume.
 */
package com.talrino.mrfix.shop;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.talrino.mrfix.R;
import com.talrino.mrfix.app.BaseDialogFragment;
import com.talrino.mrfix.app.Registry;
import com.talrino.mrfix.model.LoginInfo;
import com.talrino.mrfix.net.HttpHelper;
import com.talrino.mrfix.util.ViewUtils;

/**
 * Generic single-field editor. Arguments choose the title, the initial text, numeric input, a
 * multi-line layout, the empty-field prompt and the request parameter the text is posted under.
 */
public class ShopFieldEditFragment extends BaseDialogFragment implements
		View.OnClickListener {
	private EditText editText;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel finishes without setting a result.
		case R.id.canel:
			finishActivity();
			break;
		case R.id.save:
			// An empty field is never sent. The "toast_prompt" argument, when given, replaces the
			// default message.
			if (TextUtils.isEmpty(editText.getText())) {
				String prompt = getArguments().getString("toast_prompt");
				if (prompt == null) {
					prompt = "输入框内容不能为空！";
				}
				showToast(prompt, true);
				return;
			}
			showLoadingMessage("正在保存...");
			// The dialog cannot be cancelled by the user while the request runs;
			// ShopFieldSaveHandler dismisses it.
			showLoadingCancelable(false);
			// Registry must hold a LoginInfo under this key, or the getters below throw on null.
			LoginInfo loginInfo = (LoginInfo) Registry
					.get("app_value_login_info");
			RequestParams params = new RequestParams();
			params.put("user_id", loginInfo.getUser_id());
			params.put("token", loginInfo.getToken());
			params.put("id", loginInfo.getShop_id());
			// The text is captured now and handed to the handler, so edits made during the request
			// do not change the returned result.
			String savedValue = editText.getText().toString();
			// The request field name comes from the "paramName" argument; without it the text is
			// posted under an empty name.
			String paramName = getArguments().getString("paramName");
			if (paramName == null) {
				paramName = "";
			}
			params.put(paramName, savedValue);
			HttpHelper.post("/Api/ShopAccount/editShop", params,
					new ShopFieldSaveHandler(this, savedValue));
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
		editText = (EditText) view.findViewById(R.id.shop_name_edit);
		TextView title = (TextView) view.findViewById(R.id.title);

		view.findViewById(R.id.canel).setOnClickListener(this);
		view.findViewById(R.id.save).setOnClickListener(this);
		// Without arguments the view keeps its layout defaults for title, text and input type.
		if (getArguments() != null) {
			if (getArguments().getBoolean("input_number_flag")) {
				// TYPE_CLASS_NUMBER replaces any input type set in the layout.
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			if (getArguments().getBoolean("not_single_line_flag")) {
				// Multi-line mode turns off single-line and pins the text to the top of the taller
				// box.
				editText.setSingleLine(false);
				// The height is given in dp, so 235 dp at density 2.0 becomes 470 px.
				float density = editText.getResources().getDisplayMetrics().density;
				editText.setHeight((int) (density * 235));
				editText.setGravity(Gravity.TOP);
			}

			String titleTxt = getArguments().getString("title");
			String oldValue = getArguments().getString("oldValue");

			if (titleTxt != null) {
				title.setText(titleTxt);
			}
			// oldValue is set even when it is null, which leaves the field empty.
			editText.setText(oldValue);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Falls back to the decor view when nothing has focus.
		ViewUtils.hideKeyboard(getActivity());
	}
}
