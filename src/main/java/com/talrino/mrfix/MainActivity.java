/*
 * Hosts a three-tab screen. A RadioGroup tab bar drives a FragmentSwitcher that shows one of three
 * fragments in a shared container, and each tab sets the title and which header button is visible.
 * The settings button opens the shop settings screen for a result. Location helper setup and
 * teardown are tied to onCreate and onDestroy, and analytics pause and resume to the matching
 * lifecycle calls. Back needs two presses within two seconds to exit.
 */
package com.talrino.mrfix;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talrino.mrfix.app.BaseActivity;
import com.talrino.mrfix.app.FragmentContainerActivity;
import com.talrino.mrfix.app.FragmentSwitcher;
import com.talrino.mrfix.businessmanagement.BusinessManagementFragment;
import com.talrino.mrfix.myorder.MyOrderTabFragment;
import com.talrino.mrfix.net.LocationHelper;
import com.talrino.mrfix.shop.ShopManagementFragment;
import com.talrino.mrfix.shop.ShopSettingFragment;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseActivity {
	/**
	 * Time of the last back press that showed the toast. It starts at 0, so the first press always
	 * shows the toast.
	 */
	private long lastBackPressTime;

	FragmentSwitcher fragmentSwitcher;
	ImageView settingButton;
	View orderScanButton;

	TextView titleView;

	public final View getOrderScanButton() {
		return orderScanButton;
	}

	@Override
	public void onBackPressed() {
		// Example: a press at 10000 ms stores that time and shows the toast. A press at 11500
		// (1500 apart) exits, while one at 12500 (2500 apart) shows the toast again and restarts
		// the window.
		if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
			lastBackPressTime = System.currentTimeMillis();
			Toast.makeText(this, "再按一次退出示例应用", Toast.LENGTH_SHORT).show();
			return;
		}

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		LocationHelper.init(this);

		orderScanButton = this.findViewById(R.id.myorder_fragment_scan);
		settingButton = (ImageView) this.findViewById(R.id.shop_management_fragment_setting);
		this.settingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(final View view) {
				// Passes the currently shown fragment as the caller.
				FragmentContainerActivity.startFragmentForResult(fragmentSwitcher.getCurrentFragment(getSupportFragmentManager()), ShopSettingFragment.class, null, 24681);
			}
		});
		((RadioGroup) this.findViewById(R.id.main_activity_tab_bar_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public final void onCheckedChanged(final RadioGroup radioGroup, final int checkedId) {
				// Indices 0, 1 and 2 follow the fragment order given to FragmentSwitcher below.
				// The scan button shows only on the my-order tab and the settings button only on
				// the shop tab.
				switch (checkedId) {
				case R.id.main_activity_tab_bar_order_management:
					fragmentSwitcher.switchFragment(getSupportFragmentManager(), 1);
					titleView.setText(R.string.tab_order_management);
					orderScanButton.setVisibility(View.GONE);
					settingButton.setVisibility(View.GONE);
					break;
				case R.id.main_activity_tab_bar_my_order:
					fragmentSwitcher.switchFragment(getSupportFragmentManager(), 0);
					titleView.setText(R.string.tab_my_order);
					orderScanButton.setVisibility(View.VISIBLE);
					settingButton.setVisibility(View.GONE);
					break;
				case R.id.main_activity_tab_bar_shop_management:
					fragmentSwitcher.switchFragment(getSupportFragmentManager(), 2);
					titleView.setText(R.string.tab_shop_management);
					orderScanButton.setVisibility(View.GONE);
					settingButton.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		});
		// Assigned after the listener is registered, which works because the listener only reads
		// the field when a tab is checked later.
		titleView = (TextView) this.findViewById(R.id.main_activity_title_layout_title);
		fragmentSwitcher = new FragmentSwitcher(R.id.main_activity_fragment_container, new MyOrderTabFragment(), new BusinessManagementFragment(), new ShopManagementFragment());
		// The first tab is shown by calling the switcher directly rather than checking a radio
		// button, so the title is also set by hand here.
		this.fragmentSwitcher.switchFragment(getSupportFragmentManager(), 0);
		titleView.setText(R.string.tab_my_order);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with LocationHelper.init in onCreate.
		LocationHelper.destroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
