/*
 * Edit page for one product service's price. onCreateView fills the title bar and fields from
 * fragment arguments, and the save button posts the user, shop, service id and price to the
 * updateService endpoint. A loading dialog is shown first, and its id goes to
 * SaveServiceResponseHandler, which acts only on replies for that dialog and closes the page on
 * success. When the checkbox is unchecked, an empty price is sent.
 */
package com.talrino.mrfix.businessmanagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.talrino.mrfix.R;
import com.talrino.mrfix.app.BaseDialogFragment;
import com.talrino.mrfix.app.Registry;
import com.talrino.mrfix.model.LoginInfo;
import com.talrino.mrfix.net.HttpHelper;
import com.talrino.mrfix.util.ViewUtils;

public class ProductServiceDetailFragment extends BaseDialogFragment implements android.view.View.OnClickListener
{
	private EditText priceEditText;

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.detail_page_title_bar_back:
				finishActivity();
				break;
			case R.id.detail_page_title_bar_opt:
				//	保存
				int dialogId = showLoadingCancelable(false);

				// The request is built from the logged-in user's id, token and shop id, read from
				// the Registry.
				LoginInfo loginInfo = (LoginInfo)Registry.get("app_value_login_info");
				RequestParams requestParams = new RequestParams();
				requestParams.put("user_id", loginInfo.getUser_id());
				requestParams.put("token", loginInfo.getToken());
				requestParams.put("shop_id", loginInfo.getShop_id());
				// EXTRA_ID names the service being updated and must be in the arguments.
				requestParams.put("id", getArguments().getString("EXTRA_ID"));

				CheckBox switchButton = (CheckBox)getView().findViewById(R.id.product_service_detail_checkbox);
				boolean checked = switchButton.isChecked();
				if (checked)
				{
					// Sends the field's current text, possibly empty, as the price.
					requestParams.put("price", priceEditText.getText());
				}
				else
				{
					requestParams.put("price", "");
				}

				HttpHelper.post("/Api/ShopAccount/updateService",
						requestParams,
						new SaveServiceResponseHandler(this, dialogId));
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View viewContent = inflater.inflate(R.layout.business_management_product_service_detail, container, false);

		TextView textView = (TextView)viewContent.findViewById(R.id.detail_page_title_bar_back);
		textView.setText("取消");
		textView.setOnClickListener(this);
		TextView title = (TextView)viewContent.findViewById(R.id.detail_page_title_bar_title);
		title.setText(getArguments().getString("EXTRA_SECTION_TITLE"));
		TextView opt = (TextView)viewContent.findViewById(R.id.detail_page_title_bar_opt);
		opt.setText("保存");
		opt.setOnClickListener(this);
		opt.setVisibility(View.VISIBLE);
		
		TextView serviceName = (TextView)viewContent.findViewById(R.id.product_service_cell_product);
		serviceName.setText(getArguments().getString("EXTRA_TITLE"));
		priceEditText = (EditText)viewContent.findViewById(R.id.product_service_cell_product_price);
		String price = getArguments().getString("EXTRA_SERVICE_PRICE");
		// The placeholder 未选择 means no price was chosen, so the field starts empty instead of
		// showing it.
		if ("未选择".equals(price))
		{
			priceEditText.setText("");
		}
		else
		{
			priceEditText.setText(price);
			// Puts the cursor after the prefilled price, for example after the 3 characters of
			// 120.
			priceEditText.setSelection(price.length());
		}
		TextView averagePrice = (TextView)viewContent.findViewById(R.id.product_service_cell_product_average_price);
		// Prefixes the average price with the yen sign and a space.
		averagePrice.setText("\u00A5 " + getArguments().getString("EXTRA_AVERAGE_PRICE"));
		return viewContent;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Hides the soft keyboard each time the page comes back to the foreground.
		ViewUtils.hideKeyboard(getActivity());
	}
}
