/*
 * Edits the shop address and its coordinates and posts them to the shop edit API. The position
 * button asks LocationHelper for a fix; ShopLocationListener writes the address and coordinates
 * back into the package-visible fields, and save sends the address text with whatever coordinates
 * are held. The listener is registered when the view is created and unregistered when it is
 * destroyed.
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
import com.talrino.mrfix.net.LocationHelper;

public class ShopPositionFragment extends BaseDialogFragment implements
		View.OnClickListener {
	/**
	 * Shared with ShopLocationListener and ShopPositionSaveHandler, which write or read these
	 * fields directly.
	 */
	EditText addressEdit;
	double longitude;
	double latitude;
	private ShopLocationListener locationListener;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.canel:
			finishActivity();
			break;
		case R.id.save:
			if (TextUtils.isEmpty(addressEdit.getText())) {
                showToast("店铺地址不能为空", false);
				return;
			}
			// A coordinate of exactly 0.0 counts as not located; with no "position" argument both
			// stay 0.0 until a fix arrives, so save is refused.
			if (longitude == 0.0 || latitude == 0.0) {
                showToast("请先获取坐标位置再保存", false);
				return;
			}
			LoginInfo loginInfo = (LoginInfo) Registry
					.get("app_value_login_info");
			RequestParams params = new RequestParams();
			params.put("user_id", loginInfo.getUser_id());
			params.put("token", loginInfo.getToken());
			params.put("id", loginInfo.getShop_id());
			String savedPosition = addressEdit.getText().toString();
			params.put("address", savedPosition);
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			HttpHelper.post("/Api/ShopAccount/editShop", params,
					new ShopPositionSaveHandler(this, savedPosition));
			break;
		case R.id.posititon_btn_layout:
			// isLocating stops a second request while one is running; the loading message is
			// dismissed by the listener when a fix comes in.
			if (!LocationHelper.isLocating(locationListener)) {
				LocationHelper.requestLocation(locationListener, 1000L);
				showLoadingMessage("正在定位…");
                showLoadingCancelable(true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shop_position_update, container,
				false);
		view.findViewById(R.id.canel).setOnClickListener(this);
		view.findViewById(R.id.save).setOnClickListener(this);
		view.findViewById(R.id.posititon_btn_layout).setOnClickListener(this);
		addressEdit = (EditText) view.findViewById(R.id.shop_position_txt);

		// Coordinates are read only when a "position" argument exists, and default to 0.0 when
		// their own keys are absent.
		if (getArguments().getString("position") != null) {
			String oldPosition = getArguments().getString("position");
			addressEdit.setText(oldPosition);
			longitude = getArguments().getDouble("longitude", 0.0);
			latitude = getArguments().getDouble("latitude", 0.0);
		}
		locationListener = new ShopLocationListener(this);
		LocationHelper.registerListener(locationListener);
		return view;
	}

	@Override
	public void onDestroyView() {
        super.onDestroyView();
        LocationHelper.unregisterListener(locationListener);
    }
}
