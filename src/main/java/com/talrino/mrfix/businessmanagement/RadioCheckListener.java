/*
 * Maps the two tab buttons to indexes in the fragment's shared page switcher through the child
 * fragment manager. It shows the special goods page at 0 and the service page at 1, and ignores
 * other ids.
 */
package com.talrino.mrfix.businessmanagement;

import android.widget.RadioGroup;

import com.talrino.mrfix.R;

/**
 * 负责监听特价商品与服务两个选项的切换
 * 
 * 
 */
final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener
{
	final BusinessManagementFragment fragment;

	RadioCheckListener(BusinessManagementFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) 
	{	
		switch(checkedId)
		{
			case R.id.business_fragment_special:
				fragment.pageSwitcher.switchFragment(fragment.getChildFragmentManager(), 0);
				break;
			case R.id.business_fragment_service:
				fragment.pageSwitcher.switchFragment(fragment.getChildFragmentManager(), 1);
				break;
			default:
				break;
		}
	}
	
}
