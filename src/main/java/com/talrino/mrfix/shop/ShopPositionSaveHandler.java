/*
 * On start it shows a cancelable saving message, and each reply dismisses it. An errcode of 0 sets
 * the result and closes the screen before toasting success; any other code toasts the server's
 * errmsg, and a failed parse a generic message.
 */
package com.talrino.mrfix.shop;

import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrino.mrfix.net.JsonHelper;

import org.apache.http.Header;

/**
 * Handles the editShop reply for the address. The address text goes back under "position", the
 * saved coordinates under "longitude" and "latitude".
 */
final class ShopPositionSaveHandler extends TextHttpResponseHandler {
	final ShopPositionFragment fragment;
	private final String savedPosition;

	ShopPositionSaveHandler(ShopPositionFragment fragment, String savedPosition) {
		this.fragment = fragment;
		this.savedPosition = savedPosition;
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		// Dismissed first so the loading message goes away on every successful response, whatever
		// the body holds.
		fragment.dismissLoading();
		try {
			JsonNode rootNode = JsonHelper.parseTree(responseString);
			int errcode = JsonHelper.getValue(rootNode, Integer.class,
					"errcode");
			String errmsg = JsonHelper.getValue(rootNode, String.class,
					"errmsg");
			if (errcode == 0) {
				Intent data = new Intent();
				data.putExtra("position", savedPosition);
				// Coordinates are read from the fragment when the reply arrives, not captured with
				// the request like the address text.
				data.putExtra("longitude", fragment.longitude);
				data.putExtra("latitude", fragment.latitude);
				fragment.setActivityResult(data);
				fragment.finishActivity();
				fragment.showToast("修改成功！", true);
			} else {
                fragment.showToast(errmsg, true);
			}
		} catch (Exception ex) {
			fragment.showToast("修改失败", true);
		}
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		// On transport failure the raw response text is shown as the toast.
		fragment.dismissLoading();
		fragment.showToast(responseString, true);
	}

	@Override
	public final void onStart() {
        fragment.showLoadingMessage("正在保存…");
        fragment.showLoadingCancelable(true);
	}
}
