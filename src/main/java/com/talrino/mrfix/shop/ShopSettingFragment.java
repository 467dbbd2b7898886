/*
 * Shows the shop settings screen with cancel, change-password and logout entries plus the
 * installed version name. Cancel finishes the host activity directly, change password opens
 * ModifyPasswordFragment in a container activity, and logout first asks for confirmation, leaving
 * the actual sign-out to LogoutConfirmListener.
 */
package com.talrino.mrfix.shop;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrino.mrfix.R;
import com.talrino.mrfix.app.BaseDialogFragment;
import com.talrino.mrfix.app.FragmentContainerActivity;

public class ShopSettingFragment extends BaseDialogFragment implements
		View.OnClickListener {

	private TextView exitButton;
	private TextView modifyPwdButton;
	private TextView versionText;
	private TextView cancelButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shop_management_setting_fragment,
				container, false);
		// All three entries send their clicks to onClick, which branches on the view id.
		cancelButton = (TextView) view.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
		exitButton = (TextView) view.findViewById(R.id.txt_exit);
		exitButton.setOnClickListener(this);
		modifyPwdButton = (TextView) view.findViewById(R.id.txt_modifpwd);
		modifyPwdButton.setOnClickListener(this);
		versionText = (TextView) view.findViewById(R.id.version_show);
		PackageManager manager;
		PackageInfo info = null;
		// getActivity() must be non-null here to reach the package manager.
		manager = getActivity().getPackageManager();
		try {
			// The version shown is that of the installed package "com.talrino.mrfix". If the
			// package is not found, the field keeps its layout text.
			info = manager.getPackageInfo("com.talrino.mrfix", 0);
			String version = info.versionName;
			versionText.setText(version);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel: // 取消
			// The null check covers clicks that arrive after the fragment has left its activity.
			if (getActivity() != null) {
				getActivity().finish();
			}
			break;
		case R.id.txt_modifpwd: // 修改登录密码
			FragmentContainerActivity.startFragment(this,
					ModifyPasswordFragment.class, null);
			break;
		case R.id.txt_exit: // 退出当前账号
			// 退出前先确认是否退出
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle("提示");
			builder.setMessage("是否退出登录？");
			// The listener keeps this fragment to reach its activity and its result and finish
			// calls.
			builder.setPositiveButton("确定", new LogoutConfirmListener(this));
			builder.setNegativeButton("取消", null);
			builder.show();
			break;
		}
	}
}
