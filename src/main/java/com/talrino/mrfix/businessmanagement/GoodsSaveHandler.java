/*
 * Turns the server's reply to the fragment's create or edit request into UI feedback. Every path
 * first dismisses the loading indicator the fragment showed before posting. A reply counts as
 * success only when its "errcode" field is 0: the form is reset and the hosting activity finishes
 * with a result. Otherwise a failure toast matching the mode is shown.
 */
package com.talrino.mrfix.businessmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;
import com.talrino.mrfix.R;
import com.talrino.mrfix.model.SpecialGoods;
import com.talrino.mrfix.net.JsonHelper;
import com.talrino.mrfix.util.ViewUtils;

import org.apache.http.Header;

final class GoodsSaveHandler extends TextHttpResponseHandler {

	final SpecialGoodsEditFragment owner;
	/**
	 * The object built from the submitted form; in edit mode it is handed back to the caller as
	 * the activity result.
	 */
	private final SpecialGoods goods;

	GoodsSaveHandler(SpecialGoodsEditFragment owner, SpecialGoods goods) {
		super();
		this.owner = owner;
		this.goods = goods;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		Log.w(SpecialGoodsEditFragment.TAG, "发布特价商品失败, errcode : "
				+ responseString);

		owner.dismissLoading();

		if (owner.isEditMode) {
			owner.showToast("编辑失败", false);
		} else {
			owner.showToast("发布失败", false);
		}
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		try {
			owner.dismissLoading();

			// Any exception from here on, such as a body that is not JSON, falls to the catch
			// below and is reported like a failed request.
			int ret = JsonHelper.fromJsonPath(
					responseString, Integer.class, "errcode");

			if (ret == 0) {
				ViewUtils.resetViews(owner.getView().findViewById(
						R.id.special_goods_layout));

				if (owner.isEditMode) {
					owner.showToast("编辑成功", false);
				} else {
					owner.showToast("发布成功", false);
				}

				// Create mode passes a null intent as the result. Only edit mode returns the
				// updated goods, under "EXTRA_SPECIAL_GOODS", the same key the fragment reads its
				// arguments from.
				Intent intent = null;
				if (owner.isEditMode) {
					intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable(
							"EXTRA_SPECIAL_GOODS",
							goods);
					intent.putExtras(bundle);
				}

				owner.setActivityResult(intent);
				owner.finishActivity();

			} else {
				Log.w(SpecialGoodsEditFragment.TAG,
						"发布特价商品失败, response : " + responseString);

				if (owner.isEditMode) {
					owner.showToast("编辑失败", false);
				} else {
					owner.showToast("发布失败", false);
				}
			}
		} catch (Exception e) {
			owner.dismissLoading();

			if (owner.isEditMode) {
				owner.showToast("编辑失败", false);
			} else {
				owner.showToast("发布失败", false);
			}
		}
	}
}
