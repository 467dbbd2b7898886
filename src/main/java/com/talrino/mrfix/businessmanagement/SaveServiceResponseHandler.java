/*
 * Handles the reply to a save-service request. A reply counts only while the fragment's current
 * dialog id equals the id given at request time. The dialog is then dismissed. An errcode of 0
 * sets an empty result intent and finishes the page, while any other code or a parse error shows a
 * failure toast.
 */
package com.talrino.mrfix.businessmanagement;

import android.content.Intent;

import com.loopj.android.http.TextHttpResponseHandler;
import com.talrino.mrfix.net.JsonHelper;

import org.apache.http.Header;

/**
 * 保存业务的返回
 * 
 */
final class SaveServiceResponseHandler extends TextHttpResponseHandler
{
	final ProductServiceDetailFragment fragment;
	private final int requestId;

	SaveServiceResponseHandler(ProductServiceDetailFragment fragment, int requestId)
	{
		this.fragment = fragment;
		this.requestId = requestId;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
	{
		// Network failures skip the dialog id check and always dismiss the dialog and report
		// failure.
		fragment.dismissLoading();
		fragment.showToast("保存失败", false);
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, String response)
	{
		try
		{
			// 只处理当前对话框对应的请求
			if (fragment.getCurrentDialogId() != requestId)
			{
				return;
			}
			fragment.dismissLoading();

			int code = JsonHelper.fromJsonPath(response, Integer.class, "errcode");
			if (code == 0)
			{
				fragment.showToast("保存成功", false);
				Intent intent = new Intent();
				fragment.setActivityResult(intent);
				fragment.finishActivity();
			}
			else
			{
				fragment.showToast("保存失败", false);
			}
		}
		catch (Exception e)
		{
			fragment.dismissLoading();
			fragment.showToast("保存失败", false);
		}
	}
}
