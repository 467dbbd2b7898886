/*
 * Base for the app's fragments. It exposes BaseDialogFragment's progress helpers under shorter
 * names and adds back navigation through FragmentContainerActivity.
 */
package com.talrino.mrfix;

import org.altavo.android.locale.BaseDialogFragment;

import com.talrino.mrfix.app.FragmentContainerActivity;

public class AppBaseFragment extends BaseDialogFragment {

	/**
	 * Sets the message the next progressController.showProgressDialog() shows.
	 */
	public final void showLoading(String message) {
		setProgressMessage(message);
	}

	public final void dismissLoading() {
		dismissProgress();
	}

	/**
	 * Returns to the previous fragment when there is one, and otherwise closes the activity.
	 */
	public void goBack() {
		// popFragment returns false when there was nothing to pop, and only then is the activity
		// finished.
		if (!FragmentContainerActivity.popFragment(getActivity())) {
			finishActivity();
		}
	}
}
