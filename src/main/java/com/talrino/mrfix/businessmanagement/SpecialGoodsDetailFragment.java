/*
 * Shows one on-sale special goods item. onCreateView sizes the image pager, wires the buttons and
 * calls loadDetail while specialGoods is still null. fillViews fills the pager, the dot indicator,
 * the price lines and one row per item from specialGoods, and hides the off-shelf and edit
 * controls for status 4. Edit opens SpecialGoodsEditFragment with request code 200, and an OK
 * result replaces specialGoods, refills the views and sets a result for the caller. The off-shelf
 * button posts status 4 to goodsStatus.
 */
package com.talrino.mrfix.businessmanagement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.talrino.mrfix.R;
import com.talrino.mrfix.app.BaseDialogFragment;
import com.talrino.mrfix.app.FragmentContainerActivity;
import com.talrino.mrfix.app.Registry;
import com.talrino.mrfix.model.LoginInfo;
import com.talrino.mrfix.model.SpecialGoods;
import com.talrino.mrfix.model.SpecialGoodsInfo;
import com.talrino.mrfix.net.HttpHelper;
import com.talrino.mrfix.net.JsonHelper;

import java.lang.reflect.Method;
import java.util.List;

import org.altavo.android.uisupport.LoadingView;
import org.altavo.util.reflect.ReflectUtils;

/**
 * 在售特价商品详情页面
 */
public class SpecialGoodsDetailFragment extends BaseDialogFragment implements View.OnClickListener {

	/**
	 * Null until loaded or returned from editing; onCreateView starts a load only while it is
	 * null.
	 */
	SpecialGoods specialGoods;

	ViewPager imageViewPager;
	LoadingView loadingView;

	/**
	 * 填充界面控件数据
	 * 
	 * @param view
	 */
	void fillViews(View view) {
		// Counts the non-empty image fields; for example, image1 and image3 set give 2.
		int imageCount = 0;
		// 统计非空图片数量（最多4张）
		if (specialGoods.getImage1() != null && !specialGoods.getImage1().equals("")) {
			imageCount++;
		}
		if (specialGoods.getImage2() != null && !specialGoods.getImage2().equals("")) {
			imageCount++;
		}
		if (specialGoods.getImage3() != null && !specialGoods.getImage3().equals("")) {
			imageCount++;
		}
		if (specialGoods.getImage4() != null && !specialGoods.getImage4().equals("")) {
			imageCount++;
		}

		if (imageCount > 0) {
			// Keeps all four slots in field order, so empty or null entries can sit between set
			// ones while the pager count is only the non-empty total.
			String[] urlArray = new String[4];
			for (int i = 0; i < 4; i++) {
				try {
					// 使用反射
					Method m = ReflectUtils.getMethod(specialGoods.getClass(), "getImage" + (i + 1));
					// A getter that fails to resolve or invoke leaves its slot null instead of
					// stopping the fill.
					urlArray[i] = (String) ReflectUtils.invoke(specialGoods, m);
				} catch (Exception ex) {
					urlArray[i] = null;
				}
			}

			final ImageAdapter imageAdapter;
			View.OnClickListener onClickListener = new ImageClickListener(this, urlArray);
			PageIndexer pageIndexer = (PageIndexer) view.findViewById(R.id.page_indexer);
			// Converts 12 dp to pixels, rounded half up; at density 2.0 this is 24.5, truncated to
			// 24.
			int dotPadding = (int) (getResources().getDisplayMetrics().density * 12.0f + 0.5f);
			// 设置page指示符
			pageIndexer.setupDots(imageCount, dotPadding, dotPadding);

			// The adapter gets the click listener that holds urlArray; count and scale type are
			// set before setAdapter, so the first pages are built with them.
			imageAdapter = new GoodsDetailImageAdapter(this, getActivity(), onClickListener);
			imageAdapter.setCount(imageCount);
			imageAdapter.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageViewPager.setAdapter(imageAdapter);
			// 监听viewPager消息
			imageViewPager.setOnPageChangeListener(new DetailPageChangeListener(this, pageIndexer));
			// 监听点击page指示符消息
			pageIndexer.setPageClickListener(new DetailPageClickListener(this));
		}
		// The info field is a JSON list string, parsed into one SpecialGoodsInfo per row.
		List<SpecialGoodsInfo> goodsList = JsonHelper.fromJsonList(specialGoods.getInfo(),
				SpecialGoodsInfo.class);

		((TextView) view.findViewById(R.id.special_goods_detail_title)).setText(specialGoods.getTitle());
		((TextView) view.findViewById(R.id.special_goods_detail_total_price)).setText("¥ "
				+ specialGoods.getTotal_price());
		final int size = goodsList.size();

		// 项目名称子项控制容器
		ViewGroup container = (ViewGroup) view.findViewById(R.id.vertical_views_container);

		// Item rows are inflated from special_goods_detail_item into the vertical container.
		ItemViewContainer itemViewContainer = new ItemViewContainer(container,
				R.layout.special_goods_detail_item);
		// 设置子项个数
		if (size > 0) {
			// With an empty list no count is set, and the loop below does nothing.
			itemViewContainer.setItemCount(size);
		}
		for (int i = 0; i < size; i++) {
			final View itemView = itemViewContainer.getItemView(i);
			// 填充项目明细数据
			((TextView) itemView.findViewById(R.id.special_goods_detail_item_name)).setText(goodsList.get(i)
					.getGoods_name());
			((TextView) itemView.findViewById(R.id.special_goods_detail_item_num)).setText(goodsList.get(i)
					.getNumber() + "次");
			((TextView) itemView.findViewById(R.id.special_goods_detail_item_price)).setText("¥ "
					+ goodsList.get(i).getGoods_price());
		}

		((TextView) view.findViewById(R.id.special_goods_detail_sale_price)).setText("¥ "
				+ specialGoods.getSale_price());
		((TextView) view.findViewById(R.id.special_goods_detail_number)).setText(Html
				.fromHtml("<html>" + "已售<font color=\"#cb2d2d\">" + specialGoods.getTotal_number()
						+ "</font>件 " + "剩余<font color=\"#cb2d2d\">" + specialGoods.getNumber()
						+ "</font>件</html>"));
		((TextView) view.findViewById(R.id.special_goods_detail_starttime)).setText(specialGoods
				.getStarttime());
		((TextView) view.findViewById(R.id.special_goods_detail_endtime)).setText(specialGoods.getEndtime());
		((TextView) view.findViewById(R.id.special_goods_detail_sessions)).setText(specialGoods
				.getSpecial_sessions());

		// 已下架（状态"4"）时隐藏下架和编辑按钮
		if (specialGoods.getStatus().equals("4")) {
			view.findViewById(R.id.special_goods_detail_down).setVisibility(View.GONE);
			view.findViewById(R.id.detail_page_title_bar_opt).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.special_goods_detail_down).setVisibility(View.VISIBLE);
			view.findViewById(R.id.detail_page_title_bar_opt).setVisibility(View.VISIBLE);
		}
		// Posted to run on a later pass of the handler's queue, after fillViews has returned.
		getHandler().post(new ScrollToTopRunnable(this));
	}

	/**
	 * 加载特价商品详情
	 */
	final void loadDetail() {
		// Shows the loading state on loadingView, so onCreateView must have found it first.
		loadingView.showLoading();

		LoginInfo loginInfo = (LoginInfo) Registry.get("app_value_login_info");
		RequestParams params = new RequestParams();
		params.put("user_id", loginInfo.getUser_id());
		params.put("token", loginInfo.getToken());
		params.put("shop_id", loginInfo.getShop_id());
		// EXTRA_GOODS_ID in the arguments selects the goods to fetch.
		params.put("id", getArguments().getString("EXTRA_GOODS_ID"));
		HttpHelper.post("/api/ShopAccount/goodsDetail", params, new DetailResponseHandler(this));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 200 matches the request code used when starting SpecialGoodsEditFragment in onClick.
		case 200:
			if (resultCode == Activity.RESULT_OK) {
				// 更新界面
				specialGoods = (SpecialGoods) data.getExtras().getSerializable("EXTRA_SPECIAL_GOODS");
				// Refills every field from the edited data, including the pager, dots and item
				// rows.
				fillViews(getView());
				// 设置更新标志
				setActivityResult(null);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_page_title_bar_back:
			finishActivity();
			break;
		case R.id.detail_page_title_bar_opt:
			Bundle args = new Bundle();
			args.putSerializable("EXTRA_SPECIAL_GOODS", specialGoods);
			FragmentContainerActivity.startFragmentForResult(this, SpecialGoodsEditFragment.class, args,
					200);
			break;
		case R.id.special_goods_detail_down:
			// Before the detail has loaded there is no goods id to send.
			if (specialGoods != null) {
				String goodsId = specialGoods.getId();
				LoginInfo loginInfo = (LoginInfo) Registry.get("app_value_login_info");
				RequestParams params = new RequestParams();
				params.put("user_id", loginInfo.getUser_id());
				params.put("token", loginInfo.getToken());
				params.put("goods_id", goodsId);
				// Status 4 is the same value fillViews treats as off shelf.
				params.put("status", "4");
				params.put("shop_id", loginInfo.getShop_id());
				showLoadingCancelable(false);
				// 请求下架商品
				HttpHelper.post("/api/ShopAccount/goodsStatus", params, new OffShelfResponseHandler(
						this));
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.business_management_special_goods_detail, container, false);
		imageViewPager = (ViewPager) view.findViewById(R.id.viewPager);
		int width = getResources().getDisplayMetrics().widthPixels;
		// Pager height keeps a 327:720 ratio to the screen width; at 1080 px wide it is
		// 1080*327/720 = 490 px after integer division.
		imageViewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				width * 327 / 720));

		view.findViewById(R.id.special_goods_detail_down).setOnClickListener(this);

		TextView backTextView = (TextView) view.findViewById(R.id.detail_page_title_bar_back);
		backTextView.setText("返回");
		backTextView.setOnClickListener(this);

		((TextView) view.findViewById(R.id.detail_page_title_bar_title)).setText("在售特价商品详情");

		TextView editTextView = (TextView) view.findViewById(R.id.detail_page_title_bar_opt);
		editTextView.setText("编辑");
		editTextView.setTextColor(Color.WHITE);
		editTextView.setOnClickListener(this);

		// Found by tag rather than id, so the layout must tag it LoadingView.
		loadingView = (LoadingView) view.findViewWithTag("LoadingView");

		// Clicks on the loading view go to RetryClickListener with this fragment.
		loadingView.setOnClickListener(new RetryClickListener(this));

		// Skipped when specialGoods is already set, so recreating the view starts no new request.
		if (specialGoods == null) {
			// 加载商品明细
			loadDetail();
		}

		return view;
	}
}
