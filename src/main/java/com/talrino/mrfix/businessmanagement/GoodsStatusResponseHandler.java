/*
 * Handles the reply to changeGoodsStatus. When errcode is 0 it finds the goods whose id equals the
 * fragment's currentGoodsId, sets its status to "4", lowers onSaleCount, moves the entry to the
 * end of the list and refreshes the adapter. Each callback dismisses the loading dialog before it
 * shows a toast.
 */
package com.talrino.mrfix.businessmanagement;

import com.loopj.android.http.TextHttpResponseHandler;
import com.talrino.mrfix.model.SpecialGoods;
import com.talrino.mrfix.net.JsonHelper;

import org.apache.http.Header;

final class GoodsStatusResponseHandler extends TextHttpResponseHandler
{

	GoodsStatusResponseHandler(SpecialGoodsListFragment fragment)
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
		fragment.dismissLoading();
		try {
			Integer code = JsonHelper.fromJsonPath(responseString, Integer.class, "errcode");
			// A missing errcode yields null, and the resulting exception goes to the catch, which
			// shows the failure toast.
			if (code.intValue() == 0)
			{
				for (SpecialGoods goods : fragment.goodsList)
				{
					if (!goods.getId().equals(fragment.currentGoodsId))
						continue;
					goods.setStatus("4");
					fragment.onSaleCount--;
					// Remove followed by add moves the entry to the end of the list. The break
					// right after stops the for-each before the iterator steps over the list it
					// has just changed.
					fragment.goodsList.remove(goods);
					fragment.goodsList.add(goods);
					break;
				}
				fragment.goodsAdapter.notifyDataSetChanged();
				fragment.showToast("\u4E0B\u67B6\u6210\u529F", false);
			}
			else
				fragment.showToast("\u4E0B\u67B6\u5931\u8D25", false);
		} catch (Exception ex) {
	        fragment.showToast("\u4E0B\u67B6\u5931\u8D25", false);
		}
	}

	final SpecialGoodsListFragment fragment;
}
