/*
 * Handles the detail request's reply. On success it hides the loading view, parses the body into a
 * SpecialGoods on the fragment and fills the fragment's views. An HTTP failure, or any exception
 * while parsing or filling, shows the loading view's failed state.
 */
package com.talrino.mrfix.businessmanagement;

import com.loopj.android.http.TextHttpResponseHandler;
import com.talrino.mrfix.model.SpecialGoods;
import com.talrino.mrfix.net.JsonHelper;

import org.apache.http.Header;

final class DetailResponseHandler extends TextHttpResponseHandler
{
	DetailResponseHandler(SpecialGoodsDetailFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
	{
		fragment.loadingView.showLoadingFailed();
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, String responseString)
	{
		try
		{
			fragment.loadingView.hideLoading();
	        fragment.specialGoods = JsonHelper.fromJson(responseString, SpecialGoods.class);
	        fragment.fillViews(fragment.getView());
		}
		catch (Exception ex)
		{
			// hideLoading has already run at the top of the try, so the loading view is shown
			// again before its failed state is set.
			fragment.loadingView.showLoading();
			fragment.loadingView.showLoadingFailed();
		}
	}

	final SpecialGoodsDetailFragment fragment;
}
