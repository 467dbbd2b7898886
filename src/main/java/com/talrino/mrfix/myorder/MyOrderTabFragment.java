/*
 * Hosts the pending and done order lists as two child fragments switched by a radio group, and
 * shows their counts in the button labels. onActivityCreated wires the radio group to a
 * FragmentSwitcher, creates the switcher once per fragment instance and checks the pending button.
 * Checking that button fires the listener and shows the first child. Children report counts
 * through updateTabTitles, and every activity result is handed on to each child.
 */
package com.talrino.mrfix.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrino.mrfix.R;
import com.talrino.mrfix.app.BaseDialogFragment;
import com.talrino.mrfix.app.FragmentSwitcher;
import com.talrino.mrfix.app.Registry;
import com.talrino.mrfix.model.LoginInfo;
import com.talrino.mrfix.net.HttpHelper;

import java.util.List;

public final class MyOrderTabFragment extends BaseDialogFragment {

	FragmentSwitcher tabSwitcher;


	/**
	 * Posts an order-details request for orderId with the logged-in user's id and token, and the
	 * caller's handler gets the response. The login info must already be in Registry.
	 */
	public static void loadOrderInfo(final String orderId,
			TextHttpResponseHandler handler) {
		LoginInfo loginInfo = (LoginInfo) Registry.get("app_value_login_info");
		String user_id = loginInfo.getUser_id();
		String token = loginInfo.getToken();
		RequestParams rp = new RequestParams();
		rp.put("user_id", user_id);
		rp.put("token", token);
		rp.put("order_id", orderId);
		HttpHelper.post("/Api/Order/getInfo", rp, handler);
	}

	public MyOrderTabFragment() {
	}

	/**
	 * Called by the child lists after a response; it returns quietly once this view is gone.
	 */
	public void updateTabTitles(int pendingCount, int doneCount) {
		final View v = getView();
		if (v == null) {
			return;
		}
		final RadioButton undoButton = (RadioButton) v
				.findViewById(R.id.myorder_fragment_undo);
		final RadioButton doneButton = (RadioButton) v
				.findViewById(R.id.myorder_fragment_done);
		// -1 for either count gives bare labels; onActivityCreated uses this before any counts
		// arrive.
		if (pendingCount == -1 || doneCount == -1) {
			undoButton.setText("待处理");
			doneButton.setText("已完成");
		} else {
			undoButton.setText("待处理（" + pendingCount + "）");
			doneButton.setText("已完成（" + doneCount + "）");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		View v = getView();
		RadioGroup radioGroup = (RadioGroup) v
				.findViewById(R.id.myorder_fragment_radiogroup);

		// The pending button maps to index 0 and the done button to 1, the order in which the two
		// fragments are given to FragmentSwitcher.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.myorder_fragment_undo:
					tabSwitcher.switchFragment(getChildFragmentManager(), 0);
					break;
				case R.id.myorder_fragment_done:
					tabSwitcher.switchFragment(getChildFragmentManager(), 1);
					break;
				}
			}
		});
		updateTabTitles(-1, -1);
		// The listener is registered above so that checking the pending button here runs
		// switchFragment for index 0. Once the switcher exists, a recreated view does not re-check
		// the button.
		if (tabSwitcher == null) {
			tabSwitcher = new FragmentSwitcher(R.id.default_fragment,
					new MyOrderUndoFragment(), new MyOrderDoneFragment());

			RadioButton undoButton = (RadioButton) v
					.findViewById(R.id.myorder_fragment_undo);
			undoButton.setChecked(true);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
		if (!isAdded()) {
			Log.w(TAG, "Should not call getChildFragmentManager for a never-added or removed parent fragment.");
			return;
		}

		// child fragments do not get the result on their own, so pass it on
		FragmentManager fm = getChildFragmentManager();
		// The list and its slots can be null, and both are skipped. Each child receives every
		// result.
		List<Fragment> fragments = fm.getFragments();
		if (fragments == null) {
			return;
		}

		for (Fragment fragment : fragments) {
			if (fragment == null) {
				continue;
			}

			fragment.onActivityResult(requestCode, resultCode, data);
		}
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.myorder_fragment, container, false);
	}
}
