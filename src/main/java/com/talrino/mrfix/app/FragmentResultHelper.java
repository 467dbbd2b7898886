/*
 * Static helper that passes an activity result from a parent fragment to its child fragments.
 */
package com.talrino.mrfix.app;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.util.List;

public class FragmentResultHelper {
	private static final String TAG = FragmentResultHelper.class
			.getSimpleName();

	/**
	 * The private constructor prevents instances; only the static method is meant for use.
	 */
	private FragmentResultHelper() {

	}

	public static void passActivityResultToChildFragments(Fragment parent,
			int requestCode, int resultCode, Intent data) {
		android.support.v4.app.FragmentManager manager = parent.getChildFragmentManager();
		List<Fragment> fragments = manager.getFragments();
		// An exception from one child is logged as a warning, so the later children still get the
		// result.
		for (Fragment f : fragments) {
			try {
				f.onActivityResult(requestCode, resultCode, data);
			} catch (Exception e) {
				Log.w(TAG, "passParentFragmentResultToChildFragment failed : "
						+ e);
			}
		}
	}
}
