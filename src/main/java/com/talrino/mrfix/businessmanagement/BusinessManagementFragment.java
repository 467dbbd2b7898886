/*
 * Hosts two tabs, special goods and product services, inside a dialog fragment. A radio group in
 * the inflated layout drives a shared FragmentSwitcher through RadioCheckListener, which swaps
 * child fragments in fragment_container. Checking the default button after the switcher exists
 * fires that listener, so the first tab appears without further calls. Activity results arriving
 * here are handed down to the child fragments.
 */
package com.talrino.mrfix.businessmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talrino.mrfix.R;
import com.talrino.mrfix.app.BaseDialogFragment;
import com.talrino.mrfix.app.FragmentResultHelper;
import com.talrino.mrfix.app.FragmentSwitcher;

/**
 * 业务管理
 *
 */
public final class BusinessManagementFragment extends BaseDialogFragment
{
	/**
	 * Package-visible so RadioCheckListener can reach it; index 0 is the special goods list and
	 * index 1 the product service page.
	 */
	FragmentSwitcher pageSwitcher;

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on so the tab fragments can react to activities they started.
		FragmentResultHelper.passActivityResultToChildFragments(this, requestCode, resultCode, data);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View contentView = inflater.inflate(R.layout.business_management_fragment, container, false);
		RadioGroup radioGroup = (RadioGroup)contentView.findViewById(R.id.business_fragment_radiogroup);
		radioGroup.setOnCheckedChangeListener(new RadioCheckListener(this));

		// onCreateView can run again on the same instance. The switcher is built only once, and
		// the default tab is checked in every new view, whose container starts empty.
		if (pageSwitcher == null) {
			pageSwitcher = new FragmentSwitcher(R.id.fragment_container,
					new SpecialGoodsListFragment(),
					new ProductServiceFragment());
		}
		// Checking this fires RadioCheckListener with index 0, so the switcher must exist by this
		// point.
		RadioButton button = (RadioButton)contentView.findViewById(R.id.business_fragment_special);
		button.setChecked(true);
		
		return contentView;
	}
}
