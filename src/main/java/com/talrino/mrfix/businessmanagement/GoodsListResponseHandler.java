/*
 * Handles the goods-list reply for SpecialGoodsListFragment. It parses the "list" array into the
 * fragment's goodsList, counts goods with status "2" into onSaleCount, gives the list to the
 * adapter and writes it to the file cache. An HTTP failure or any exception shows the loading
 * view's failed state.
 */
package com.talrino.mrfix.businessmanagement;

import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrino.mrfix.model.SpecialGoods;
import com.talrino.mrfix.net.JsonHelper;

import org.apache.http.Header;

final class GoodsListResponseHandler extends TextHttpResponseHandler
{

	GoodsListResponseHandler(SpecialGoodsListFragment fragment)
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
		try {
			JsonNode node = JsonHelper.parseTree(responseString);
			fragment.goodsList = JsonHelper.getList(node, SpecialGoods.class, "list");
			// The count is reset before counting, so a repeated load does not add to the old
			// total. A null list leaves it at 0 and does not touch the adapter or the cache.
			fragment.onSaleCount = 0;
			if (fragment.goodsList != null)
			{
				for (SpecialGoods goods : fragment.goodsList)
					if ("2".equals(goods.getStatus()))
						fragment.onSaleCount++;

				fragment.goodsAdapter.setGoods(fragment.goodsList);
				fragment.goodsCache.write(fragment.goodsList);
			}
			fragment.loadingView.hideLoading();
		} catch (Exception ex) {
	        fragment.loadingView.showLoadingFailed();
		}
	}

	final SpecialGoodsListFragment fragment;
}
