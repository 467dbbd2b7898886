/*
 * Runs the logout chosen in the settings confirm dialog: it clears the stored login and cached
 * objects through the application, opens the login screen, then closes the settings activity with
 * a null result.
 */
package com.talrino.mrfix.shop;

import android.content.DialogInterface;

import com.talrino.mrfix.CustomApplication;
import com.talrino.mrfix.app.FragmentContainerActivity;
import com.talrino.mrfix.register.LoginFragment;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {
	final ShopSettingFragment fragment;

	LogoutConfirmListener(ShopSettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		((CustomApplication) fragment.getActivity().getApplication()).clearLoginInfo();
		((CustomApplication) fragment.getActivity().getApplication()).deleteCachedObjects();
		FragmentContainerActivity.startFragment(fragment,
				LoginFragment.class, null);
        fragment.setActivityResult(null);
        fragment.finishActivity();
	}
}
