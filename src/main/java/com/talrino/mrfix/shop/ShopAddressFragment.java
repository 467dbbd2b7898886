/*
 * Dialog fragment for editing a shop's address as a province, city and district chosen from
 * cascading spinners, plus a free-text line. onCreateView wires the three spinners to listeners
 * that share the package-private fields below, then starts RegionLoadTask to fill the region tree
 * from a file cache or the server. Save either returns the selection to the caller when
 * start_blue_flag is set, or posts it to the shop edit API through ShopAddressSaveHandler.
 */
package com.talrino.mrfix.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.loopj.android.http.RequestParams;
import com.talrino.mrfix.R;
import com.talrino.mrfix.app.BaseDialogFragment;
import com.talrino.mrfix.app.Registry;
import com.talrino.mrfix.model.LoginInfo;
import com.talrino.mrfix.model.RegionInfoItem;
import com.talrino.mrfix.net.HttpHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShopAddressFragment extends BaseDialogFragment implements
		OnClickListener {

	private EditText addressEdit;
	/**
	 * Package-private so that the listeners and region loaders in this package can fill and read
	 * them.
	 */
	Spinner provinceSpinner;
	Spinner citySpinner;
	Spinner districtSpinner;

	/**
	 * The current selection. The listeners reset names to "" and ids to 0 when nothing applies,
	 * and onClick treats an empty province or city name as not chosen.
	 */
	String provinceName; // 省
	int provinceId; // 省
	String cityName;
	int cityId; // 市
	String districtName; // 区
	int districtId;

	/**
	 * These adapters are reused: the province and city listeners clear and refill them instead of
	 * replacing them.
	 */
	ArrayAdapter<RegionInfoItem> cityAdapter;
	ArrayAdapter<RegionInfoItem> districtAdapter;

	/**
	 * One-shot preset positions found by the region loaders from the argument ids. Each is applied
	 * at the next refill of its spinner and then reset to 0.
	 */
	int cityIndex;
	int districtIndex;

	/**
	 * Province-level items; each carries its cities and, through them, their districts via
	 * getSub(). Province spinner positions index into this list.
	 */
	List<RegionInfoItem> regions;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// start_blue_flag chooses the alternate layout here and, in onClick, the save path that
		// returns to the caller.
		final View view = inflater.inflate(getArguments().getBoolean(
				"start_blue_flag", false) ? R.layout.shop_address_update_blue
				: R.layout.shop_address_update, container, false);

		provinceSpinner = (Spinner) view.findViewById(R.id.province_sp);
		citySpinner = (Spinner) view.findViewById(R.id.city_sp);
		districtSpinner = (Spinner) view.findViewById(R.id.district_sp);
		addressEdit = (EditText) view.findViewById(R.id.shop_address_edit);

		view.findViewById(R.id.canel).setOnClickListener(this);
		view.findViewById(R.id.save).setOnClickListener(this);

		if (getArguments().getString("address") != null) {
			addressEdit.setText(getArguments().getString("address"));
		}

		// Empty adapters are attached before the regions arrive, so the city and district spinners
		// have an adapter before any data.
		cityAdapter = new ArrayAdapter<RegionInfoItem>(getActivity(),
				R.layout.region_spinner_item, new ArrayList<RegionInfoItem>());
		districtAdapter = new ArrayAdapter<RegionInfoItem>(getActivity(),
				R.layout.region_spinner_item, new ArrayList<RegionInfoItem>());
		citySpinner.setAdapter(cityAdapter);
		districtSpinner.setAdapter(districtAdapter);

		// 监听省和市的变化
		provinceSpinner.setOnItemSelectedListener(new ProvinceSelectListener(
				this));
		citySpinner.setOnItemSelectedListener(new CitySelectListener(this));
		districtSpinner
				.setOnItemSelectedListener(new DistrictSelectListener(this));

		// RegionLoadTask or RegionResponseHandler closes the loading dialog opened here.
		showLoadingCancelable(true);
		new RegionLoadTask(this).execute();
		return view;
	}

	/**
	 * Cache file name under the app's private files directory, shared by saveRegions and
	 * loadRegions.
	 */
	static final String REGION_FILE = "region_file";

	/**
	 * Writes the whole region list with Java serialization over any earlier file. Failures are
	 * only printed, so a missing cache just leads to another server fetch.
	 */
	public static void saveRegions(Context context, List<RegionInfoItem> regions) {
		if (context == null) {
			return;
		}
		File file = new File(context.getFilesDir(), REGION_FILE);
		ObjectOutputStream oos = null;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			oos = new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(regions);
			oos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads back what saveRegions wrote. It returns null for a null context, a missing file or any
	 * read failure.
	 */
	public static List<RegionInfoItem> loadRegions(Context context) {
		if (context == null) {
			return null;
		}

		File file = new File(context.getFilesDir(), REGION_FILE);
		if (file.exists()) {
			ObjectInputStream ois = null;
			try {
				ois = new ObjectInputStream(new FileInputStream(file));

				@SuppressWarnings("unchecked")
				List<RegionInfoItem> region = (List<RegionInfoItem>) ois
						.readObject();

				return region;

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (ois != null) {
					try {
						ois.close();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}

		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.canel:
			finishActivity();
			break;
		case R.id.save:
			// Province and city are required. An empty district is allowed and is sent as 0.
			if (TextUtils.isEmpty(provinceName) || TextUtils.isEmpty(cityName)) {
				showToast("请选择省或市", true);
				return;
			}
			boolean isBlueFlag = getArguments().getBoolean("start_blue_flag",
					false);
			if (isBlueFlag) {
				// In this mode nothing is sent to the server; the ids, names and address go back
				// in the result Intent.
				finishWithAddress(addressEdit.getText().toString());
				return;
			}

			showLoadingMessage("正在保存…");
			showLoadingCancelable(false);

			// Credentials come from the login session held in Registry, which must be present when
			// save is pressed.
			LoginInfo info = (LoginInfo) Registry
					.get("app_value_login_info");
			RequestParams params = new RequestParams();
			params.put("user_id", info.getUser_id());
			params.put("token", info.getToken());
			params.put("id", info.getShop_id());
			params.put("province", provinceId);
			params.put("city", cityId);
			params.put("district", districtId);
			String address = addressEdit.getText().toString();
			params.put("delivery_address", address);

			HttpHelper.post("/Api/ShopAccount/editShop", params,
					new ShopAddressSaveHandler(this, address));
			break;
		}
	}

	/**
	 * Returns the current selection and the given address to the hosting activity, then closes it.
	 */
	void finishWithAddress(String address) {
		Intent intent = new Intent();
		intent.putExtra("provinceId", provinceId);
		intent.putExtra("cityId", cityId);
		intent.putExtra("districtId", districtId);
		intent.putExtra("provinceName", provinceName);
		intent.putExtra("cityName", cityName);
		intent.putExtra("districtName", districtName);
		intent.putExtra("address", address);
		setActivityResult(intent);
		finishActivity();
	}

}
