/*
 * Base activity that gives subclasses an empty handleMessage hook and a DialogManager hosted by
 * this activity, whose dialogs are destroyed in onDestroy.
 */
package com.talrino.mrfix.app;

import android.os.Message;
import android.util.Log;

public class BaseActivity extends org.altavo.android.locale.BaseActivity{

	private static final String TAG = BaseActivity.class.getSimpleName();

	public ActivityHandler handler;

	/**
	 * Need to override by the activity
	 * 
	 * @param msg
	 */
	public void handleMessage(Message msg) {
		
	}

	/**
	 * Dialog use-only
	 */
	private DialogManager dialogManager = new DialogManager(this.getClass().getSimpleName()) {
		@Override
		public final android.support.v4.app.FragmentActivity getHostActivity() {
			return BaseActivity.this;
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Exceptions from dialog cleanup are logged, not thrown, so onDestroy still returns
		// normally.
		try {
			dialogManager.destroyDialogs();
		} catch (Exception e) {
			Log.e(TAG, "destroy dialog failed : " + e, e);
		}
	}
}
