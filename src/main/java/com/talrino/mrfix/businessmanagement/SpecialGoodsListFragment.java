/*
 * Shows the shop's special goods in a list. The list comes from a timed file cache first, and from
 * the server when the cache is due. GoodsListResponseHandler fills goodsList, onSaleCount, the
 * adapter and the cache. GoodsStatusResponseHandler patches the shown list after a status change.
 * The add button opens the edit screen only while onSaleCount is below the configured limit. A
 * RESULT_OK for request code 100 or 200 reloads the list.
 */
package com.talrino.mrfix.businessmanagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.talrino.mrfix.CustomApplication;
import com.talrino.mrfix.R;
import com.talrino.mrfix.app.BaseDialogFragment;
import com.talrino.mrfix.app.FragmentContainerActivity;
import com.talrino.mrfix.app.Registry;
import com.talrino.mrfix.model.ConfigInfo;
import com.talrino.mrfix.model.LoginInfo;
import com.talrino.mrfix.model.SpecialGoods;
import com.talrino.mrfix.net.HttpHelper;

import java.util.List;

import org.altavo.android.uisupport.LoadingView;

public final class SpecialGoodsListFragment extends BaseDialogFragment
	implements android.view.View.OnClickListener
{
	public SpecialGoodsListFragment()
	{
	}

	/**
	 * currentGoodsId is set before the post so that GoodsStatusResponseHandler can find the entry
	 * to patch. A second call before the reply comes back overwrites it.
	 */
	final void changeGoodsStatus(String goodsId, String status)
	{
		LoginInfo loginInfo = (LoginInfo)Registry.get("app_value_login_info");
		RequestParams param = new RequestParams();
		param.put("user_id", loginInfo.getUser_id());
		param.put("token", loginInfo.getToken());
		param.put("goods_id", goodsId);
		param.put("status", status);
		param.put("shop_id", loginInfo.getShop_id());
		currentGoodsId = goodsId;
		showLoadingCancelable(false);
		HttpHelper.post("/api/ShopAccount/goodsStatus", param, new GoodsStatusResponseHandler(this));
	}

	/**
	 * prompt controls only the spinner. A background refresh keeps the current list showing.
	 */
	final void loadGoods(boolean prompt)
	{
		if (prompt)
			loadingView.showLoading();
		LoginInfo loginInfo = (LoginInfo)Registry.get("app_value_login_info");
		RequestParams param = new RequestParams();
		param.put("shop_id", loginInfo.getShop_id());
		param.put("user_id", loginInfo.getUser_id());
		param.put("token", loginInfo.getToken());
		// The list has no paging, so every goods is requested and onSaleCount counts status "2"
		// over all of them.
		param.put("offset", 0);
		param.put("limit", Integer.MAX_VALUE);
		HttpHelper.post("/Api/ShopAccount/goods", param, new GoodsListResponseHandler(this));
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		default:
			break;

		case 100:
			// 100 is the request code of the add screen opened in onClick.
			if (resultCode == Activity.RESULT_OK)
				loadGoods(true);
			break;

		case 200:
			if (resultCode == Activity.RESULT_OK)
				loadGoods(true);
			break;
		}
	}

	@Override
	public final void onClick(View v)
	{
		switch (v.getId())
		{
		default:
			break;

		case R.id.add_special_goods:
			ConfigInfo info = (ConfigInfo)Registry.get("app_value_config_info");
			// Adding is blocked once onSaleCount reaches the configured limit. For example, with a
			// limit of 5 and five goods with status "2", the toast names the limit and no screen
			// opens.
			if (onSaleCount >= info.getGoodsValidLength())
			{
				showToast("\u7279\u4EF7\u5546\u54C1\u4E0D\u80FD\u8D85\u8FC7" + info.getGoodsValidLength() + "\u4E2A", true);
				return;
			}
			FragmentContainerActivity.startFragmentForResult(this, SpecialGoodsEditFragment.class, null, 100);
			break;
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.business_management_special_goods_fragment, container, false);
		((Button)view.findViewById(R.id.add_special_goods)).setOnClickListener(this);
		listView = (ListView)view.findViewById(R.id.business_special_listview);
		goodsAdapter = new SpecialGoodsAdapter(this);
		listView.setAdapter(goodsAdapter);

		loadingView = (LoadingView)view.findViewWithTag("LoadingView");
		loadingView.setOnClickListener(new RefreshClickListener(this));
		loadingView.showLoading();

		// The cache is built once per fragment instance. Its lifetime is the config value times
		// 60,000, so a value of 30 gives 1,800,000.
		if (goodsCache == null)
		{
			String fileName = ((CustomApplication)getActivity().getApplication()).getFilesDirPath() + "special_goods_obj";
			ConfigInfo info = (ConfigInfo)Registry.get("app_value_config_info");
			goodsCache = new TimedFileCache(fileName, info.getGoodsDataUpdateTime() * 60 * 1000);
		}
		// goodsList outlives onDestroyView, so a recreated view reuses it. The cache is read only
		// when no list is held yet.
		if (goodsList == null)
			goodsList = (List<SpecialGoods>)goodsCache.read();
		if (goodsList != null)
		{
			goodsAdapter.setGoods(goodsList);
			loadingView.hideLoading();
		}
		// A refresh runs only when the cache reports it is due. The spinner is requested only when
		// there was nothing to show, so cached goods stay visible during a background reload.
		if (goodsCache.shouldUpdateCache())
			loadGoods(goodsList == null);
		return view;
	}

	@Override
	public final void onDestroyView()
	{
		super.onDestroyView();
		// The list view and the adapter go with the view. goodsList, goodsCache and onSaleCount
		// are kept for the next onCreateView.
		listView = null;
		goodsAdapter = null;
	}

	private ListView listView;
	SpecialGoodsAdapter goodsAdapter;
	List<SpecialGoods> goodsList;
	String currentGoodsId;
	/**
	 * Counts goods with status "2". It is recounted on each list load and lowered by
	 * GoodsStatusResponseHandler.
	 */
	int onSaleCount;
	TimedFileCache goodsCache;
	LoadingView loadingView;
}
