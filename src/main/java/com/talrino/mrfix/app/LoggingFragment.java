/*
 * Fragment base whose lifecycle overrides only call the superclass, except onViewStateRestored,
 * which also logs a warning that names the fragment.
 */
package com.talrino.mrfix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LoggingFragment extends Fragment{

	private static final String TAG = LoggingFragment.class.getSimpleName();
	
	/**
	 * Builds the log label from the class simple name, adding "-" and the tag when the tag is
	 * non-null and non-empty. For example, a HomeFragment tagged "7-0" by FragmentSwitcher gives
	 * "HomeFragment-7-0", and an untagged one gives just "HomeFragment".
	 */
	private String getFragmentTag(){
		return getTag() != null && !getTag().equals("") ? getClass().getSimpleName() + "-" + getTag() : getClass().getSimpleName();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Logs at warning level on every view creation, including the first one, when
		// savedInstanceState is null.
		Log.w(TAG, getFragmentTag() + " onViewStateRestored()");
	}
}
