/*
 * Handles the reply to the detail screen's status request. errcode 0 shows the success toast and
 * sets the fragment's activity result with no data. Any other code, an HTTP failure or a parse
 * exception shows the failure toast instead. The loading dialog is dismissed on both callbacks.
 */
package com.talrino.mrfix.businessmanagement;

import com.loopj.android.http.TextHttpResponseHandler;
import com.talrino.mrfix.net.JsonHelper;

import org.apache.http.Header;

final class OffShelfResponseHandler extends TextHttpResponseHandler
{

	OffShelfResponseHandler(SpecialGoodsDetailFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
	{
		fragment.dismissLoading();
		fragment.showToast("\u4E0B\u67B6\u5931\u8D25", false);
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, String responseString)
	{
		try
		{
			// Any parse problem lands in the catch and shows the failure toast, as does a non-zero
			// errcode.
			Integer code = JsonHelper.fromJsonPath(responseString, Integer.class, "errcode");
			if (code.intValue() == 0)
			{
				fragment.showToast("\u4E0B\u67B6\u6210\u529F", false);
				// 设置下架标志
	            fragment.setActivityResult(null);
			}
			else
				fragment.showToast("\u4E0B\u67B6\u5931\u8D25", false);
		}
		catch (Exception ex)
		{
            fragment.showToast("\u4E0B\u67B6\u5931\u8D25", false);
		}
		// Here the dialog is dismissed after the toast, while onFailure dismisses it first. In
		// both cases the dialog ends closed.
		fragment.dismissLoading();
	}

	final SpecialGoodsDetailFragment fragment;
}
