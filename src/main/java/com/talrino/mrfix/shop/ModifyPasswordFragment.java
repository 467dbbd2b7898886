/*
 * Lets a signed-in shop account change its password. onCreateView wires three password fields, a
 * clear button for each, and the save and cancel buttons to the single onClick handler. Save first
 * validates the input locally, then posts the stored username with the old and new passwords to
 * the reset endpoint. When the JSON reply has an errcode of 0, it closes the host activity. The
 * login info in Registry has to be present when save is pressed, since its username is read
 * unconditionally.
 */
package com.talrino.mrfix.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrino.mrfix.R;
import com.talrino.mrfix.app.BaseDialogFragment;
import com.talrino.mrfix.app.Registry;
import com.talrino.mrfix.model.LoginInfo;
import com.talrino.mrfix.net.HttpHelper;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordFragment extends BaseDialogFragment implements View.OnClickListener{

	private ImageView oldPwdDelete;
	private ImageView newPwdDelete;
	private ImageView newTwicePwdDelete;
	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText newTwicePwdEdit;
	private TextView saveButton;
	private TextView cancelButton;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			// The checks run in order and only the first failure is reported. Values are compared
			// raw, so a field holding a single space is not empty, and "abc1" versus "abc1 "
			// counts as a mismatch.
			if(oldPwdEdit.getText().toString().equals("")){
				showToast("请输入原密码", true);
			}else if(newPwdEdit.getText().toString().equals("")){
				showToast("请输入新密码", true);
			}else if(newTwicePwdEdit.getText().toString().equals("")){
				showToast("请再次输入新密码", true);
			}else if(!newTwicePwdEdit.getText().toString().equals(newPwdEdit.getText().toString())){
				showToast("两次输入的密码不一致", true);
			}else{
				showLoadingMessage("正在保存");
				// The user cannot dismiss the loading dialog, so it is the response callbacks
				// below that close it.
				showLoadingCancelable(false);
				RequestParams params = new RequestParams();
				LoginInfo loginInfo = (LoginInfo)Registry.get("app_value_login_info");
				params.put("username", loginInfo.getUsername());
				params.put("oldpassword", oldPwdEdit.getText().toString());
				// Only the first new-password field is sent; the confirmation field serves the
				// local check alone.
				params.put("password", newPwdEdit.getText().toString());
				
				HttpHelper.post("/Api/ShopAccount/resetpw", params, new TextHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						try {
							// If the fragment has been detached, the reply is not parsed and the
							// activity is not touched.
							if(null == getActivity()){
								showToast("修改失败", true);
								return;
							}
							
							JSONObject json = new JSONObject(response);
							int errcode = json.getInt("errcode");
							if(errcode == 0){
								dismissLoading();
								showToast("修改成功", true);
								if(null != getActivity()){
									getActivity().finish();
								}
								return;
							}
							dismissLoading();
							// A nonzero errcode shows the server's errmsg text exactly as
							// received.
							showToast(json.getString("errmsg"), true);
						} catch (JSONException e) {
							dismissLoading();
							showToast("修改失败", true);
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
						dismissLoading();
						showToast("修改失败", true);
					}
				});
			}
			break;
		case R.id.cancel:
			// Cancel closes the whole host activity, not just this fragment.
			getActivity().finish();
			break;
		case R.id.old_pwd_delete:
			oldPwdEdit.setText("");
			break;
		case R.id.new_pwd_delete:
			newPwdEdit.setText("");
			break;
		case R.id.new_twice_pwd_delete:
			newTwicePwdEdit.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.shop_management_setting_modify_password, container,
				false);
		
		oldPwdDelete = (ImageView)view.findViewById(R.id.old_pwd_delete);
		newPwdDelete = (ImageView)view.findViewById(R.id.new_pwd_delete);
		newTwicePwdDelete = (ImageView)view.findViewById(R.id.new_twice_pwd_delete);
		oldPwdDelete.setOnClickListener(this);
		newPwdDelete.setOnClickListener(this);
		newTwicePwdDelete.setOnClickListener(this);
		oldPwdEdit = (EditText)view.findViewById(R.id.edit_old_pwd);
		newPwdEdit = (EditText)view.findViewById(R.id.edit_new_pwd);
		newTwicePwdEdit = (EditText)view.findViewById(R.id.edit_new_twice_pwd);
		
		saveButton = (TextView)view.findViewById(R.id.save);
		saveButton.setOnClickListener(this);
		cancelButton = (TextView)view.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
		return view;
	}

}
