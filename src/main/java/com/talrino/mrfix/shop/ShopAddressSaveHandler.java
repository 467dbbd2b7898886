/*
 * Handles the editShop reply for ShopAddressFragment's address save. It keeps the address that was
 * posted so that a success can hand it to finishWithAddress. A network failure or an unreadable
 * reply shows a failure toast, and a non-zero errcode shows the server's errmsg.
 */
package com.talrino.mrfix.shop;

import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrino.mrfix.net.JsonHelper;

import org.apache.http.Header;

/**
 * Handles the shop edit reply; errcode 0 means the address was saved.
 */
final class ShopAddressSaveHandler extends TextHttpResponseHandler {

	final ShopAddressFragment outer;
    private final String address;

	ShopAddressSaveHandler(ShopAddressFragment shopAddressFragment, String address) {
		super();
		outer = shopAddressFragment;
		this.address = address;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers,
			String resString, Throwable error) {
		// Here the toast shows before the dialog is dismissed, while onSuccess dismisses first.
		outer.showToast("修改失败", true);
		outer.dismissLoading();
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			String resString) {
		// Dismissed before parsing, so the dialog closes on every reply path.
		outer.dismissLoading();
		try {
			JsonNode resJson = JsonHelper.parseTree(resString);
			// Any exception while reading the reply shows the same failure toast as a network
			// error.
			int code = JsonHelper.getValue(resJson, Integer.class, "errcode");
			String errMsg = JsonHelper.getValue(resJson, String.class, "errmsg");
			if (code == 0) {
				outer.showToast("修改成功", true);
				// Returns the address that was sent, not the field's current text.
				outer.finishWithAddress(address);

			} else {
				// No finish call, so the address screen stays open for another try.
				outer.showToast(errMsg, true);
			}
		} catch (Exception ex) {
			outer.showToast("修改失败", true);
		}
	}
}
