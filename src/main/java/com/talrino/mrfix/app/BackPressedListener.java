package com.talrino.mrfix.app;

/**
 * FragmentContainerActivity.onBackPressed checks for this on the fragment in android.R.id.content.
 */
public interface BackPressedListener {
	/**
	 * @return true if handled BACK event, false to allow activity handle it.
	 */
	boolean handleBackPressed();
}
