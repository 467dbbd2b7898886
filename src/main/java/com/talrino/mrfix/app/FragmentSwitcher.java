/*
 * Shows one fragment at a time from a fixed array in a container. Each switch replaces the
 * container's contents and tags the fragment with the container id and its position, so the
 * current fragment can be found again through the FragmentManager. currentPosition stays -1 until
 * the first switch.
 */
package com.talrino.mrfix.app;

import android.support.v4.app.Fragment;
import android.util.Log;

public class FragmentSwitcher {
	private static final String TAG = FragmentSwitcher.class.getSimpleName();
	private final int containerId;
	private final Fragment[] fragments;
	private final int fragmentCount;
	private int currentPosition;

	public FragmentSwitcher(int containerId, Fragment... fragments) {
		this.containerId = containerId;
		this.fragments = fragments;
		this.fragmentCount = fragments.length;
		currentPosition = -1;
	}

	/**
	 * For example, containerId 7 and position 2 give the tag "7-2".
	 */
	private String makeFragmentTag(int position) {
		return containerId + "-" + position;
	}

	public final Fragment getCurrentFragment(android.support.v4.app.FragmentManager manager) {
		return manager.findFragmentByTag(makeFragmentTag(currentPosition));
	}

	public final void switchFragment(android.support.v4.app.FragmentManager manager, int position) {
		if (position >= fragmentCount || position < 0) {
			Log.e(TAG, TAG
					+ " switchFragment failed with ArrayIndexOutOfBoundsException:"
					+ position);
			throw new ArrayIndexOutOfBoundsException(TAG
					+ " switchFragment failed with position:" + position);
		}
		// Switching to the current position still runs the replace; it only adds a warning.
		if (position == currentPosition) {
			Log.w(TAG, TAG + " switchFragment same position:" + position);
		}
		final String tag = makeFragmentTag(position);
		final android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction();
		final Fragment f = fragments[position];
		transaction.replace(containerId, f, tag);
		// commit is asynchronous, so getCurrentFragment can return null until the transaction has
		// run, even though currentPosition is already updated.
		transaction.commit();
		currentPosition = position;
	}


}
