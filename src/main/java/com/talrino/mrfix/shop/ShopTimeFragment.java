/*
 * Edits a shop's opening and closing hours with two 24-hour TimePickers, prefilled from the
 * open_time and close_time arguments. On save, when the start_result_flag argument is true, the
 * chosen times go straight back through returnResult. Otherwise they are posted, with the stored
 * user ID, token and shop ID, to the shop edit endpoint, and returned only after the reply has an
 * errcode of 0. Times travel as zero-padded HH:mm text in both directions.
 */
package com.talrino.mrfix.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrino.mrfix.R;
import com.talrino.mrfix.app.BaseDialogFragment;
import com.talrino.mrfix.app.Registry;
import com.talrino.mrfix.model.LoginInfo;
import com.talrino.mrfix.net.HttpHelper;
import com.talrino.mrfix.net.JsonHelper;

import org.apache.http.Header;

public class ShopTimeFragment extends BaseDialogFragment implements View.OnClickListener {

	private TimePicker openTimePicker;
	private TimePicker closeTimePicker;

	/**
	 * Puts both times in the result intent under the same keys the arguments use, then finishes
	 * the activity.
	 */
	private void returnResult(String openTime, String closeTime) {
		Intent it = new Intent();
		it.putExtra("open_time", openTime);
		it.putExtra("close_time", closeTime);
		setActivityResult(it);
		finishActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.canel:
			finishActivity();
			break;
		case R.id.save:
			if (getArguments() != null && getArguments().getBoolean("start_result_flag")) {
				// Padding keeps two digits per part, e.g. hour 9 and minute 5 become "09:05",
				// which is the form onCreateView splits back apart.
				String openTime = String.format("%02d:%02d", openTimePicker.getCurrentHour(), openTimePicker.getCurrentMinute());
				String closeTime = String.format("%02d:%02d", closeTimePicker.getCurrentHour(), closeTimePicker.getCurrentMinute());
				returnResult(openTime, closeTime);
				return;
			}
			showLoadingMessage("正在保存...");
			showLoadingCancelable(false);

			LoginInfo loginInfo = (LoginInfo) Registry.get("app_value_login_info");

			RequestParams params = new RequestParams();
			params.put("user_id", loginInfo.getUser_id());
			params.put("token", loginInfo.getToken());
			// The user ID, token and shop ID all come from the login info, so Registry has to hold
			// it before save is pressed.
			params.put("id", loginInfo.getShop_id());

			final String openTime = String.format("%02d:%02d", openTimePicker.getCurrentHour(), openTimePicker.getCurrentMinute());
			final String closeTime = String.format("%02d:%02d", closeTimePicker.getCurrentHour(), closeTimePicker.getCurrentMinute());
			params.put("open_time", openTime);
			params.put("close_time", closeTime);

			HttpHelper.post("/Api/ShopAccount/editShop", params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					dismissLoading();
					showToast(responseString, true);
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					// The loading dialog is closed first, so every success branch, including a
					// parse error, leaves it dismissed.
					dismissLoading();
					try {
						JsonNode json = JsonHelper.parseTree(responseString);
						int errcode = JsonHelper.getValue(json, Integer.class, "errcode");
						String errmsg = JsonHelper.getValue(json, String.class, "errmsg");
						if (errcode == 0) {
							// The result is returned only once the server accepts the change; a
							// rejected save keeps the activity open and shows the server's errmsg.
							returnResult(openTime, closeTime);
							showToast("保存成功", true);
						} else {
							showToast(errmsg, true);
						}
					} catch (Exception e) {
						showToast("保存失败", true);
					}
				}
			});

			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shop_time_update, container, false);
		view.findViewById(R.id.canel).setOnClickListener(this);

		view.findViewById(R.id.save).setOnClickListener(this);

		openTimePicker = (TimePicker) view.findViewById(R.id.open_time);
		closeTimePicker = (TimePicker) view.findViewById(R.id.close_time);

		openTimePicker.setIs24HourView(true);
		closeTimePicker.setIs24HourView(true);

		if (null != getArguments()) {
			String openTime = getArguments().getString("open_time");
			String closeTime = getArguments().getString("close_time");
			try {
				if (openTime != null) {
					// Splits on either an ASCII colon or a full-width colon, so "8:30" and "8：30"
					// both give hour 8 and minute 30. A value with no colon makes the [1] index
					// throw, and because both pickers share one try, a bad open time also leaves
					// the close picker unset from its argument.
					String[] openParts = openTime.split(":|：");
					openTimePicker.setCurrentHour(Integer.valueOf(openParts[0]));
					openTimePicker.setCurrentMinute(Integer.valueOf(openParts[1]));
				}
				if (closeTime != null) {
					String[] closeParts = closeTime.split(":|：");
					closeTimePicker.setCurrentHour(Integer.valueOf(closeParts[0]));
					closeTimePicker.setCurrentMinute(Integer.valueOf(closeParts[1]));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return view;
	}

}
