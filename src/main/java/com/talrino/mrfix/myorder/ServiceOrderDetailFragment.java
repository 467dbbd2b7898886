/*
 * Shows a finished service order: its total price, its goods list, five fixed info rows and, when
 * the order carries a rating other than "0", the rating, review text, up to four review images and
 * a shop reply box. onCreateView reads a serialized order from the arguments or, if there is none,
 * loads it by id through MyOrderTabFragment.loadOrderInfo. Both paths end in bindDetail, which
 * fills the inflated view. The order field is shared with the row listeners and click handlers
 * that read it later. A submitted reply is posted to the server, and on errcode 0 showReply swaps
 * the input for the reply text.
 */
package com.talrino.mrfix.myorder;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrino.mrfix.AppBaseFragment;
import com.talrino.mrfix.R;
import com.talrino.mrfix.app.FragmentContainerActivity;
import com.talrino.mrfix.app.Registry;
import com.talrino.mrfix.businessmanagement.ImageViewerFragment;
import com.talrino.mrfix.model.LoginInfo;
import com.talrino.mrfix.model.MyOrderInfo;
import com.talrino.mrfix.model.MyOrderItem;
import com.talrino.mrfix.net.HttpHelper;
import com.talrino.mrfix.net.JsonHelper;

import org.apache.http.Header;
import org.json.JSONObject;
import org.altavo.util.reflect.ReflectUtils;
import org.altavo.android.widget.ItemContainer;
import org.altavo.android.widget.ScrollViews;
import org.altavo.android.widget.ViewAddedListener;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 完成订单详情。
 */
public class ServiceOrderDetailFragment extends AppBaseFragment {

	/**
	 * Set in onCreateView, either from the arguments or from the parsed response, and read later
	 * by listeners, so it must be non-null before bindDetail runs.
	 */
	MyOrderInfo order;

	/**
	 * The view is returned before any remote load finishes, so when only an id is passed the
	 * layout stays unfilled until the success callback binds it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.myorder_done_service_detail, container,
				false);
		order = (MyOrderInfo) getArguments().getSerializable(
				"EXTRA_MY_ORDER_INFO");
		view.findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goBack();
					}
				});
		if (order != null) {
			bindDetail(view);
		} else {
			MyOrderTabFragment.loadOrderInfo(
					getArguments().getString("EXTRA_MY_ORDER_ID"),
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String response) {
							try {
								// Any exception from parsing or binding is only printed, and the
								// screen keeps its unfilled layout.
								order = JsonHelper.fromJson(response, MyOrderInfo.class);
								bindDetail(view);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable error) {
						}
					});
		}
		return view;
	}

	/**
	 * Requires order to be non-null; every field shown is read from it, and the view passed in is
	 * the fragment's root, used for all lookups.
	 */
	private void bindDetail(final View view) {
		TextView tv = (TextView) view
				.findViewById(R.id.myorder_done_header_price);
		tv.setText("总价：￥ " + order.getPrice());

        //类型为5时显示产品名称
        if(order.getType() == 5){
            TextView orderName = (TextView) view.findViewById(R.id.myorder_detail_order_name);
            orderName.setText(order.getOrder_name());
        }

		view.findViewById(R.id.myorder_done_service_items_layout_header)
				.setVisibility(View.VISIBLE);
		LinearLayout serviceItemLayout = (LinearLayout) view
				.findViewById(R.id.myorder_done_service_items_layout);
		// The listener looks up each goods entry by the index it receives, so indices are expected
		// to match positions in items, one row per addItem call below.
		ItemContainer itemContainer = new ItemContainer(serviceItemLayout,
				R.layout.myorder_detail_service_item1);
		final List<MyOrderItem> items = order.getItems();
		itemContainer.setListener(new ViewAddedListener() {
			@Override
			public void onViewAdded(View view, int index) {
				view.setBackgroundResource(R.drawable.center);
				TextView nameView = (TextView) view
						.findViewById(R.id.myorder_detail_service_item_name);
				TextView countView = (TextView) view
						.findViewById(R.id.myorder_detail_service_item_count);
				nameView.setText(items.get(index).getGood_name());
				// Appending "" turns the count into a String; setText with a bare int would be
				// taken as a resource id.
				countView.setText(items.get(index).getCount()+"");
			}
		});
		int size = items.size();
		for (int i = 0; i < size; i++) {
			itemContainer.addItem();
		}

		// The last goods row swaps its middle background for a footer one; with an empty item list
		// there is no child, hence the null check.
		View lastItem = itemContainer.getLastChild();
		if (lastItem != null) {
			lastItem.setBackgroundResource(R.drawable.footer_wu);

		}

		LinearLayout serviceInfoLayout = (LinearLayout) view
				.findViewById(R.id.myorder_done_service_infos_layout);
		serviceInfoLayout.setBackgroundResource(R.drawable.bg04_wu);

		final ItemContainer infoContainer = new ItemContainer(
				serviceInfoLayout, R.layout.myorder_detail_service_item2);
		infoContainer.setListener(new ViewAddedListener() {
			@Override
			public void onViewAdded(View view, int index) {
				view.setBackgroundResource(R.drawable.center_with_bottom_divider);
				TextView nameView = (TextView) view
						.findViewById(R.id.myorder_detail_service_item_name);
				TextView countView = (TextView) view
						.findViewById(R.id.myorder_detail_service_item_count);
				String key = null;
				String value = null;
				// The index picks both the label and the value, e.g. index 3 shows the plate
				// number; the payment method row is fixed text, not read from the order.
				switch (index) {
				case 0:
					key = "订单号: ";
					value = order.getSn();
					break;
				case 1:
					key = "完成时间: ";
					value = order.getInstall_time();
					break;
				case 2:
					key = "车型: ";
					value = order.getModels();
					break;
				case 3:
					key = "车牌号: ";
					value = order.getPlate_no();
					break;
				case 4:
					key = "付款方式: ";
					value = "线上支付";
					break;
				}
				nameView.setText(key);
				countView.setText(value);
			}
		});
		// The count of 5 matches the five switch cases; an index past 4 would set both texts to
		// null.
		for (int i = 0; i < 5; i++) {
			infoContainer.addItem();
		}
		// The final info row gets a plain white background in place of the divider background.
		infoContainer.getLastChild().setBackgroundColor(Color.WHITE);

		// The assessment string holds the rating; null or "0" means no review. For example, "4"
		// makes this true, and Float.valueOf gives four stars below; a non-numeric string would
		// throw NumberFormatException there.
		boolean hasAssessment = order.getInstall_assessment() != null
				&& !"0".equals(order.getInstall_assessment());
		//已经评价
		if (hasAssessment) {
			LayoutInflater inflater = LayoutInflater.from(serviceInfoLayout.getContext());
			LinearLayout layout = infoContainer.getContainer();
			layout.setFocusable(true);
			layout.setFocusableInTouchMode(true);

			View child = inflater.inflate(R.layout.myorder_detail_service_comment, layout,
              false);
			layout.addView(child);
			RatingBar ratingBar= (RatingBar) layout.findViewById(R.id.rating);
			ratingBar.setRating(Float.valueOf(order.getInstall_assessment()));
			TextView ratingNum = (TextView) layout.findViewById(R.id.rating_num);
			ratingNum.setText(order.getInstall_assessment()+"");

			TextView evaluationView = (TextView) layout.findViewById(R.id.evaluation);
			evaluationView.setText(order.getEvaluation());
			// Review images are shown only when the first image URL is non-empty; the other three
			// may still be empty.
			if(!TextUtils.isEmpty(order.getEvaluation_image1())){
				// Getters getEvaluation_image1 to getEvaluation_image4 are found by name through
				// reflection, and any lookup or call failure leaves that slot null. The whole
				// array goes to the image viewer, so positions stay aligned with the image
				// numbers.
				final String[] urls=new String[4];
				for (int i = 0; i < 4; i++) {
					try {
						Method getter= ReflectUtils.getMethod(order.getClass(),"getEvaluation_image"+ (i+1));
						urls[i]=(String)ReflectUtils.invoke(order,getter);
					} catch (Exception e){
						urls[i]=null;
					}

				}
				View.OnClickListener listener=new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Bundle args = new Bundle();
						args.putString("EXTRA_NAME", "评价图片");
						 // The tag holds the 1-based number set in showImage, so tapping the third
						 // image opens the viewer at position 2.
						 args.putInt("EXTRA_INIT_POSITION",(Integer)v.getTag() - 1);
						args.putStringArray("EXTRA_URL_ARRAY",
								urls);
						FragmentContainerActivity.startFragment(ServiceOrderDetailFragment.this, ImageViewerFragment.class,
								args);
					}
				};
				view.findViewById(R.id.imgs).setVisibility(View.VISIBLE);
				showImage(1,order.getEvaluation_image1(), (ImageView) view.findViewById(R.id.img1),listener);
				showImage(2,order.getEvaluation_image2(), (ImageView) view.findViewById(R.id.img2),listener);
				showImage(3,order.getEvaluation_image3(), (ImageView) view.findViewById(R.id.img3),listener);
				showImage(4,order.getEvaluation_image4(), (ImageView) view.findViewById(R.id.img4),listener);
			}
			// An existing reply is shown read-only; otherwise the input and submit button are
			// wired up for a new one.
			if(!TextUtils.isEmpty(order.getReply())){
				showReply(view,order.getReply());
			}else{
				final EditText reply = (EditText) view.findViewById(R.id.reply);

				//提交回复
				view.findViewById(R.id.submit).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								final String replyStr = reply.getText().toString().trim();
								if(TextUtils.isEmpty(replyStr)){
									showToast("回复内容不能为空！",false);
									return;
								}
								// Disabling the button blocks repeat submits while the request is
								// in flight; every failure path below re-enables it.
								view.findViewById(R.id.submit).setEnabled(false);
								// The login info stored in the Registry supplies the user id and
								// token sent with the request.
								LoginInfo loginInfo = (LoginInfo) Registry
										.get("app_value_login_info");
								String id = order.getId();
								String user_id = loginInfo.getUser_id();
								String token = loginInfo.getToken();
								RequestParams params = new RequestParams();
								params.put("id", id);
								params.put("user_id", user_id);
								params.put("token", token);
								params.put("reply", replyStr);
								HttpHelper.post("/Api/Order/setShopReply", params,
										new TextHttpResponseHandler() {
											public void onFailure(
													int statusCode,
													Header[] headers,
													String responseString,
													Throwable throwable) {
												view.findViewById(R.id.submit).setEnabled(true);
												showToast("提交出错！",true);
											}

											// The body is parsed as JSON, and errcode 0 means
											// success; any other code shows the server's errmsg
											// and re-enables the button, and an unparsable body is
											// treated like a failed request.
											public void onSuccess(int statusCode,
                                                                  Header[] headers,
                                                                  String response) {
												try {
													JSONObject result = new JSONObject(
															response);
													int errorCode = result
															.getInt("errcode");
													String errorMsg = result
                                                            .getString("errmsg");
													if (errorCode == 0) {
														showToast("提交成功！",true);
														showReply(view,replyStr);
													} else {
														view.findViewById(R.id.submit).setEnabled(true);
														showToast(errorMsg,
                                                                true);
													}
												} catch (Exception e) {
													view.findViewById(R.id.submit).setEnabled(true);
													showToast("提交出错！",true);
												}
											}
										});

							}
						});

			}
		}

		// Scrolls back to the top after all rows and review views have been added.
		ScrollViews.scrollToTop((ScrollView) view
				.findViewById(R.id.myorder_done_service_scrollview));
	}

	/**
	 * An empty URL leaves the ImageView untouched with no tag or click listener, so only loaded
	 * images open the viewer; num becomes the tag that the listener reads.
	 */
	private    static void showImage(int num,String url, ImageView view, View.OnClickListener listener)
	{
		System.out.println("showImage "+url);
		if(!TextUtils.isEmpty(url)){
			ImageLoader.getInstance().displayImage(url, view);
			view.setTag(num);
			view.setOnClickListener(listener);
		}
	}

	/**
	 * Shows the reply text and hides both the input and the submit button, so no further reply can
	 * be sent from this screen.
	 */
	static void showReply(final View view,String replyStr) {

		((TextView)view.findViewById(R.id.reply_text)).setText(replyStr);
		view.findViewById(R.id.reply_layout).setVisibility(View.VISIBLE);
		view.findViewById(R.id.reply).setVisibility(View.GONE);
		view.findViewById(R.id.submit).setVisibility(View.GONE);

	}

}
