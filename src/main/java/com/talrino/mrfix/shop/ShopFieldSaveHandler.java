/*
 * Completes ShopFieldEditFragment's save. It reads errcode and errmsg from the reply through
 * JsonHelper, and on success sets an activity result holding the text that was sent, then
 * finishes. A non-zero errcode shows errmsg, and a parse failure shows a fixed toast.
 */
package com.talrino.mrfix.shop;

import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrino.mrfix.net.JsonHelper;

import org.apache.http.Header;

/**
 * Handles the editShop reply for ShopFieldEditFragment. On errcode 0 the saved text goes back to
 * the caller under "result" and the activity closes.
 */
final class ShopFieldSaveHandler extends TextHttpResponseHandler {
	final ShopFieldEditFragment fragment;
	private final String savedValue;

	ShopFieldSaveHandler(ShopFieldEditFragment fragment, String savedValue) {
		this.fragment = fragment;
		// savedValue is the text captured when Save was pressed.
		this.savedValue = savedValue;
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		// Loading is dismissed before parsing, so it closes even if parsing throws.
		fragment.dismissLoading();
		try {
			JsonNode rootNode = JsonHelper.parseTree(responseString);
			int errcode = JsonHelper.getValue(rootNode, Integer.class, "errcode");
			String errmsg = JsonHelper.getValue(rootNode, String.class, "errmsg");
			// A non-zero errcode shows the server's errmsg and keeps the editor open for another
			// try.
			if (errcode == 0) {
				fragment.showToast("修改成功！", true);

				Intent data = new Intent();
				data.putExtra("result", savedValue);
				// The result is set before finishActivity so the caller receives it.
				fragment.setActivityResult(data);
				fragment.finishActivity();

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
        // On a network failure the toast shows the response body itself as its text.
        fragment.showToast(responseString, true);
		fragment.dismissLoading();
	}

}
