/*
 * Form for publishing a new special-offer goods or editing an existing one; the mode depends on
 * whether the arguments carry a goods object. The form holds a list of item rows (name, quantity,
 * price), up to four images taken by camera or picked from the gallery, start and end dates and
 * several text fields. It keeps a total price equal to the sum of quantity times price. Submitting
 * validates the fields and packs them both into request parameters and into a parallel
 * SpecialGoods object. It then posts to the add or edit endpoint, and GoodsSaveHandler handles the
 * reply. Helper listeners in the same package read and write the package-private fields.
 */
package com.talrino.mrfix.businessmanagement;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrino.mrfix.R;
import com.talrino.mrfix.app.BaseDialogFragment;
import com.talrino.mrfix.app.Registry;
import com.talrino.mrfix.image.BitmapDecoder;
import com.talrino.mrfix.image.BitmapUtils;
import com.talrino.mrfix.intent.ImagePicker;
import com.talrino.mrfix.model.LoginInfo;
import com.talrino.mrfix.model.SpecialGoods;
import com.talrino.mrfix.model.SpecialGoodsInfo;
import com.talrino.mrfix.net.HttpHelper;
import com.talrino.mrfix.net.JsonHelper;
import com.talrino.mrfix.util.DateUtils;
import com.talrino.mrfix.util.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家特价
 */
public class SpecialGoodsEditFragment extends BaseDialogFragment implements
		View.OnClickListener, TextWatcher {

	/**
	 * Also used by GoodsSaveHandler for its log lines.
	 */
	static final String TAG = SpecialGoodsEditFragment.class.getSimpleName();

	private EditText titleEdit;
	private EditText salePriceEdit;
	private EditText numberEdit;
	private EditText specialSessionsEdit;
	private TextView totalPriceText;
	private SpecialGoods specialGoods;
	/**
	 * True when the arguments carried an existing goods. GoodsSaveHandler reads it to choose toast
	 * texts and to decide whether to return a result.
	 */
	boolean isEditMode;

	/**
	 * Package-private so DateSetListener can write the chosen dates and compare the end date
	 * against the start date.
	 */
	TextView startTimeText;
	TextView endTimeText;

	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView4;

	/**
	 * View id of the image slot tapped last. onActivityResult uses it to find where the captured
	 * or picked photo goes.
	 */
	private int pendingImageId;
	private Calendar startCalendar;
	private Calendar endCalendar;

	private ItemViewContainer goodsItemList;
	private DatePickerDialog datePickerDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(
				R.layout.business_management_special_goods_add_edit, container,
				false);

		TextView backText = (TextView) mainView
				.findViewById(R.id.detail_page_title_bar_back);
		backText.setText("返回");
		backText.setOnClickListener(this);

		TextView titleText = (TextView) mainView
				.findViewById(R.id.detail_page_title_bar_title);

		// Requires an arguments bundle. In create mode the key is absent and specialGoods stays
		// null.
		specialGoods = (SpecialGoods) getArguments().getSerializable(
				"EXTRA_SPECIAL_GOODS");

		isEditMode = (specialGoods != null);

		if (isEditMode) {
			titleText.setText("修改特价商品");

			TextView confirmText = (TextView) mainView
					.findViewById(R.id.detail_page_title_bar_opt);
			confirmText.setText("保存");
			confirmText.setVisibility(View.VISIBLE);
			confirmText.setOnClickListener(this);

			// hide button
			mainView.findViewById(R.id.add_special_goods_commit).setVisibility(
					View.GONE);
		} else {
			titleText.setText("发布特价商品");

			mainView.findViewById(R.id.detail_page_title_bar_opt)
					.setVisibility(View.GONE);

			mainView.findViewById(R.id.add_special_goods_commit)
					.setOnClickListener(this);
		}

		imageView1 = (ImageView) mainView
				.findViewById(R.id.specail_goods_detail_img1);

		imageView2 = (ImageView) mainView
				.findViewById(R.id.specail_goods_detail_img2);

		imageView3 = (ImageView) mainView
				.findViewById(R.id.specail_goods_detail_img3);

		imageView4 = (ImageView) mainView
				.findViewById(R.id.specail_goods_detail_img4);

		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		imageView4.setOnClickListener(this);

		titleEdit = (EditText) mainView
				.findViewById(R.id.special_goods_detail_title);

		totalPriceText = (TextView) mainView
				.findViewById(R.id.special_goods_detail_total_price);

		View button = mainView.findViewById(R.id.add_special_goods);
		button.setOnClickListener(this);

		salePriceEdit = (EditText) mainView
				.findViewById(R.id.special_goods_detail_sale_price);

		numberEdit = (EditText) mainView
				.findViewById(R.id.special_goods_detail_number);

		startTimeText = (TextView) mainView
				.findViewById(R.id.special_goods_detail_starttime);
		endTimeText = (TextView) mainView
				.findViewById(R.id.special_goods_detail_endtime);

		specialSessionsEdit = (EditText) mainView
				.findViewById(R.id.special_goods_detail_special_sessions);

		startTimeText.setOnClickListener(this);
		endTimeText.setOnClickListener(this);

		ViewGroup itemsContainer = (ViewGroup) mainView
				.findViewById(R.id.vertical_views_container);
		goodsItemList = new ItemViewContainer(itemsContainer,
				R.layout.special_goods_add_or_edit_item);

		goodsItemList.setOnItemAddedListener(new ItemWatcherBinder(this));

		// Every form starts with two item rows. Edit mode grows the list only when the stored
		// goods has more than two components, so with fewer components the extra rows stay blank.
		goodsItemList.setItemCount(2);

		// Create mode stops here with blank fields; everything below fills the form from the
		// stored goods.
		if (mainView == null || specialGoods == null) {
			return mainView;
		}

		// Only non-empty image URLs are loaded. A slot without one keeps its layout image and a
		// null tag, so submit treats it as unchanged.
		if (specialGoods.getImage1() != null
				&& !specialGoods.getImage1().equals("")) {
			ImageLoader.getInstance().displayImage(specialGoods.getImage1(),
					imageView1);
		}

		if (specialGoods.getImage2() != null
				&& !specialGoods.getImage2().equals("")) {
			ImageLoader.getInstance().displayImage(specialGoods.getImage2(),
					imageView2);
		}

		if (specialGoods.getImage3() != null
				&& !specialGoods.getImage3().equals("")) {
			ImageLoader.getInstance().displayImage(specialGoods.getImage3(),
					imageView3);
		}

		if (specialGoods.getImage4() != null
				&& !specialGoods.getImage4().equals("")) {
			ImageLoader.getInstance().displayImage(specialGoods.getImage4(),
					imageView4);
		}

		titleEdit.setText(specialGoods.getTitle());

		// The stored info is the JSON list that submit builds from the item rows, read back into
		// one row per component.
		List<SpecialGoodsInfo> components = JsonHelper.fromJsonList(
				specialGoods.getInfo(), SpecialGoodsInfo.class);

		int componentSize = components.size();

		if (componentSize > 2) {
			goodsItemList.setItemCount(componentSize);
		}

		for (int i = 0; i < componentSize; i++) {
			View itemView = goodsItemList.getItemView(i);
			EditText goodName = (EditText) itemView
					.findViewById(R.id.special_goods_detail_name);
			EditText goodNumber = (EditText) itemView
					.findViewById(R.id.special_goods_detail_num);
			EditText goodPrice = (EditText) itemView
					.findViewById(R.id.special_goods_detail_price);

			SpecialGoodsInfo component = components.get(i);
			goodName.setText(component.getGoods_name());
			goodNumber.setText(component.getNumber());
			goodPrice.setText(component.getGoods_price());
		}

		// Recomputes the total from the filled row values rather than showing the stored
		// total_price.
		updateTotalPrice();

		salePriceEdit.setText(specialGoods.getSale_price());

		numberEdit.setText(specialGoods.getNumber());

		specialSessionsEdit.setText(specialGoods.getSpecial_sessions());

		startTimeText.setText(specialGoods.getStarttime());
		endTimeText.setText(specialGoods.getEndtime());

		// These calendars only seed the date pickers. In create mode they stay null, and the
		// picker opens on today.
		// Dates are optional on submit, so a goods saved without them opens the pickers on today too.
		if (!TextUtils.isEmpty(specialGoods.getStarttime()))
			startCalendar = DateUtils.parseCalendar(specialGoods.getStarttime());
		if (!TextUtils.isEmpty(specialGoods.getEndtime()))
			endCalendar = DateUtils.parseCalendar(specialGoods.getEndtime());
		return mainView;
	}

	/**
	 * Returns null when the view has no drawable. Otherwise it returns a data URI prefix followed
	 * by the PNG bytes in Base64, assuming the drawable is a BitmapDrawable. PNG is lossless, so
	 * the quality argument 100 has no effect, and Base64.DEFAULT wraps the output with line
	 * breaks.
	 */
	private static StringBuffer encodeImageBase64(ImageView v) {
		StringBuffer stringBuffer = null;
		if (v != null && v.getDrawable() != null) {
			Bitmap bitmap = ((BitmapDrawable) v.getDrawable()).getBitmap();

			stringBuffer = new StringBuffer();
			stringBuffer.append("data:image/png;base64,");
			ByteArrayOutputStream baos;
			try {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				stringBuffer.append(Base64.encodeToString(baos.toByteArray(),
						Base64.DEFAULT));
				baos.flush();
				baos.close(); // 关闭输出流
			} catch (IOException e) {
				Log.e(TAG, "bitmapToBase64 failed : " + e, e);
			}
		}
		return stringBuffer;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.specail_goods_detail_img1:
		case R.id.specail_goods_detail_img2:
		case R.id.specail_goods_detail_img3:
		case R.id.specail_goods_detail_img4:
			pendingImageId = v.getId();
			// Request codes 201 (camera) and 202 (gallery) must match the cases in
			// onActivityResult. The camera writes to the capture path, and the result is read back
			// from that same path.
			ImagePicker.showPickerDialog(this, getCaptureFilePath(), 201, 202);
			break;
		case R.id.add_special_goods:
			// At most 10 item rows; further taps do nothing.
			if (goodsItemList.getItemCount() < 10) {
				goodsItemList.addItem();
			}
			break;
		case R.id.special_goods_detail_starttime:
			showDatePicker(true);
			break;
		case R.id.special_goods_detail_endtime:
			showDatePicker(false);
			break;
		case R.id.add_special_goods_commit:
		// Each empty required field shows a toast and breaks out before any request is sent or the
		// loading indicator is shown. Start and end dates are not required and are sent as shown,
		// even when empty.
		case R.id.detail_page_title_bar_opt: {

			// Assumes the login info is stored in the Registry under this key. Its user id, token
			// and shop id go with every request.
			LoginInfo loginInfo = (LoginInfo) Registry.get("app_value_login_info");
			RequestParams params = new RequestParams();
			SpecialGoods goods = new SpecialGoods();

			params.put("user_id", loginInfo.getUser_id());
			params.put("token", loginInfo.getToken());
			params.put("shop_id", loginInfo.getShop_id());

			if (isEditMode) {
				params.put("goods_id", specialGoods.getId());
				goods.setId(specialGoods.getId());
			}

			String titleString = getTextString(titleEdit);
			if ("".equals(titleString)) {
				showToast("套餐名称不能为空！", false);
				break;
			}
			params.put("title", titleString);
			goods.setTitle(titleString);
			params.put("total_price", totalPriceText.getText().toString());
			goods.setTotal_price(totalPriceText.getText().toString());
			String salePriceString = getTextString(salePriceEdit);
			if ("".equals(salePriceString)) {
				showToast("折后价不能为空！", false);
				break;
			}
			params.put("sale_price", salePriceString);
			goods.setSale_price(salePriceString);
			String numberString = getTextString(numberEdit);

			if ("".equals(numberString)) {
				showToast("限售数量不能为空！", false);
				break;
			}

			params.put("number", numberString);

			goods.setNumber(numberString);

			params.put("starttime", startTimeText.getText().toString());

			goods.setStarttime(startTimeText.getText().toString());

			params.put("endtime", endTimeText.getText().toString());

			goods.setEndtime(endTimeText.getText().toString());

			String specialSessions = getTextString(specialSessionsEdit);

			if ("".equals(specialSessions)) {
				showToast("特价时段不能为空！", false);
				break;
			}
			params.put("special_sessions", specialSessions);
			goods.setSpecial_sessions(specialSessions);

			params.put("status", "2");
			goods.setStatus("2");

			List<Map<String, Object>> values = new ArrayList<Map<String, Object>>();
			int count = goodsItemList.getItemCount();

			for (int i = 0; i < count; i++) {
				View itemView = goodsItemList.getItemView(i);
				EditText nameEdit = (EditText) itemView
						.findViewById(R.id.special_goods_detail_name);
				EditText numberEdit = (EditText) itemView
						.findViewById(R.id.special_goods_detail_num);
				EditText priceEdit = (EditText) itemView
						.findViewById(R.id.special_goods_detail_price);

				Map<String, Object> goodsValue = new HashMap<String, Object>();
				String nameString = getTextString(nameEdit);
				goodsValue.put("goods_name", nameString);
				int priceInt = parseIntText(priceEdit);
				goodsValue.put("goods_price", priceInt);
				int numberInt = parseIntText(numberEdit);
				goodsValue.put("number", numberInt);

				// Rows with an empty name, or with a price or quantity of zero or empty, are
				// dropped without notice. For example, rows ("A", price 15, qty 2) and ("B", empty
				// price, qty 3) yield a list holding only A. If no row survives, info is null and
				// submit stops with a toast.
				if (!"".equals(nameString) && priceInt != 0 && numberInt != 0) {
					values.add(goodsValue);
				}
			}
			String info = values.size() == 0 ? null : JsonHelper
					.toJson(values);

			if (info == null) {
				showToast("包含产品不能为空！", false);
				break;
			}
			params.put("info", info);
			goods.setInfo(info);

			// GoodsSaveHandler dismisses this indicator on every outcome.
			showLoadingCancelable(false);
			final String uri;
			if (isEditMode) {
				uri = "/Api/ShopAccount/goodsEdit";
			} else {
				uri = "/Api/ShopAccount/goodsAdd";
			}
			// A non-null tag marks a slot given a new image in this session, and only those images
			// are uploaded. In edit mode, untouched slots copy the old URLs into the result
			// object.
			if (imageView1.getTag() != null) {
				params.put("image1", encodeImageBase64(imageView1));
				// The result object holds the local file as a file:// URI, not the uploaded data.
				goods.setImage1("file://" + imageView1.getTag());
			} else if (isEditMode) {
				goods.setImage1(specialGoods.getImage1());
			}
			if (imageView2.getTag() != null) {
				params.put("image2", encodeImageBase64(imageView2));
				goods.setImage2("file://" + imageView2.getTag());
			} else if (isEditMode) {
				goods.setImage2(specialGoods.getImage2());
			}
			if (imageView3.getTag() != null) {
				params.put("image3", encodeImageBase64(imageView3));
				goods.setImage3("file://" + imageView3.getTag());
			} else if (isEditMode) {
				goods.setImage3(specialGoods.getImage3());
			}
			if (imageView4.getTag() != null) {
				params.put("image4", encodeImageBase64(imageView4));
				goods.setImage4("file://" + imageView4.getTag());
			} else if (isEditMode) {
				goods.setImage4(specialGoods.getImage4());
			}

			goods.setShop_id(loginInfo.getShop_id());
			if (isEditMode) {
				// Total number is not on the form, so edit mode carries the stored value into the
				// returned object.
				goods.setTotal_number(specialGoods.getTotal_number());
			}

			// The handler receives the built goods so that edit mode can return it as the activity
			// result.
			GoodsSaveHandler handler = new GoodsSaveHandler(this, goods);
			HttpHelper.post(uri, params, handler);
			break;
		}
		case R.id.detail_page_title_bar_back: {

			// Back clears the form's views and closes the activity without setting a result.
			ViewUtils.resetViews(getView().findViewById(
					R.id.special_goods_layout));
			finishActivity();
			break;
		}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 201: {
			// photo taken with the camera
			if (resultCode == Activity.RESULT_OK) {
				String capturePath = getCaptureFilePath();
				ImageView imageView = (ImageView) getView().findViewById(
						pendingImageId);
				showImage(imageView, capturePath);
			}
			break;
		}
		case 202: {
			// image picked from the gallery
			if (resultCode == Activity.RESULT_OK) {
				String pickedPath = ImagePicker.getPickedPath(getActivity(),
						data);
				ImageView imageView = (ImageView) getView().findViewById(
						pendingImageId);
				showImage(imageView, pickedPath);
			}
			break;
		}
		default:
			break;
		}
	}

	private void showImage(ImageView imageView, String path) {
		// A missing view or path leaves the slot and its tag unchanged.
		if (imageView == null || path == null) {
			return;
		}

		// The tag is set before decoding. Submit later uses it both as the new-image marker and as
		// the local path in the result object.
		imageView.setTag(path);
		Bitmap bitmap = BitmapDecoder.decodeFile(path, getResources(), true);
		bitmap = BitmapUtils.correctOrientation(path, bitmap);
		imageView.setImageBitmap(bitmap);

	}

	/**
	 * The same file name in the external cache is used for every capture, so each new photo
	 * overwrites the last one. The path is rebuilt when the camera result returns.
	 */
	private String getCaptureFilePath() {

		return getActivity().getExternalCacheDir() + File.separator
				+ "capture_photo_temp.png";
	}

	private static String getTextString(EditText text) {
		return text.getText().toString();
	}

	/**
	 * Empty text counts as 0. Other text goes through Integer.valueOf, so it must be an integer
	 * string.
	 */
	private static int parseIntText(EditText text) {
		String number = text.getText().toString();
		return number.equals("") ? 0 : Integer.valueOf(number);
	}

	/**
	 * Sums quantity times price over all rows, with empty fields counting as 0; rows 2×15 and 3×10
	 * give 60. Runs after each change to a watched quantity or price field, and once after
	 * edit-mode filling.
	 */
	private void updateTotalPrice() {
		int total = 0;
		int count = goodsItemList.getItemCount();
		for (int i = 0; i < count; i++) {
			View itemView = goodsItemList.getItemView(i);
			EditText goodNumber = (EditText) itemView
					.findViewById(R.id.special_goods_detail_num);
			EditText goodPrice = (EditText) itemView
					.findViewById(R.id.special_goods_detail_price);
			total += parseIntText(goodNumber) * parseIntText(goodPrice);
		}
		totalPriceText.setText(String.valueOf(total));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Only the final text matters here, so the total is recomputed in this callback and the other
	 * two stay empty.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		updateTotalPrice();
	}

	private void showDatePicker(boolean isStartDate) {
		// A tap while a picker is already open is ignored, so only one dialog is shown at a time.
		if (datePickerDialog != null && datePickerDialog.isShowing()) {
			return;
		}

		Calendar calendar = isStartDate ? startCalendar : endCalendar;

		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		// Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed on unchanged.
		// DateSetListener adds one only when building the date text.
		int mYear = calendar.get(Calendar.YEAR);
		int mMonth = calendar.get(Calendar.MONTH);
		int mDay = calendar.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(
				this, isStartDate);

		datePickerDialog = new DatePickerDialog(getActivity(), dateSetListener,
				mYear, mMonth, mDay);
		datePickerDialog.show();
	}
}
