/*
 * Handles the server reply to a shop image upload started by ShopImageFragment. When errcode is 0
 * it shows the uploaded bitmap, returns the image url and the slot index to the calling activity
 * in the result Intent, and closes it. Any other code shows the server's errmsg.
 */
package com.talrino.mrfix.shop;

import android.content.Intent;
import android.graphics.Bitmap;

import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrino.mrfix.net.JsonHelper;

import org.apache.http.Header;

final class ImageUploadResponseHandler extends TextHttpResponseHandler {

	final ShopImageFragment outer;
	private final Bitmap bitmap;
	private final int index;

	ImageUploadResponseHandler(ShopImageFragment shopImageFragment,
			Bitmap bitmap, int index) {
		super();
		outer = shopImageFragment;
		this.bitmap = bitmap;
		this.index = index;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers,
			String resString, Throwable error) {
		// The loading dialog is dismissed first on both the failure and success paths.
		outer.dismissLoading();
		outer.showToast(resString, true);
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			String resString) {
		outer.dismissLoading();
		try {
			// Any exception while parsing or building the result ends in the generic failure
			// toast; no result is set and the screen stays open.
			JsonNode resJson = JsonHelper.parseTree(resString);
			int code = JsonHelper.getValue(resJson, Integer.class, "errcode");
			String errMsg = JsonHelper.getValue(resJson, String.class, "errmsg");
			if (code == 0) {
				String url = JsonHelper.getValue(resJson, String.class, "url");
				outer.showToast("上传成功！", true);
				if (outer.photoView != null)
					outer.photoView.setImageBitmap(bitmap);
				Intent intent = new Intent();
				intent.putExtra("img_url", url);
				intent.putExtra("index", index);
				outer.setActivityResult(intent);
				outer.finishActivity();
			} else {
				outer.showToast(errMsg, true);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			outer.showToast("上传失败", true);
		}
	}
}
