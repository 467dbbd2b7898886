/*
 * Maps each of the three tab radio buttons to child index 0, 1 or 2, switches
 * ShopManagementFragment's child through its FragmentSwitcher and stores the index in selectedTab
 * for onActivityResult; other ids are ignored.
 */
package com.talrino.mrfix.shop;

import android.widget.RadioGroup;

import com.talrino.mrfix.R;
import com.talrino.mrfix.util.ViewUtils;

final class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
	final ShopManagementFragment fragment;

	TabCheckListener(ShopManagementFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// The keyboard is hidden on every check change, whichever button was checked.
		ViewUtils.hideKeyboard(group);
		switch (checkedId) {
		case R.id.operate_data_rbtn: // 数据选项卡
			fragment.tabPager.switchFragment(fragment.getChildFragmentManager(), 0);
            fragment.selectedTab = 0;
			break;
		case R.id.shop_info_rbtn: // 车间信息选项卡
			fragment.tabPager.switchFragment(fragment.getChildFragmentManager(), 1);
            fragment.selectedTab = 1;
			break;
		case R.id.problem_sugget_rbtn: // 问题建议选项卡
			fragment.tabPager.switchFragment(fragment.getChildFragmentManager(), 2);
            fragment.selectedTab = 2;
			break;
		}
	}

    
}
