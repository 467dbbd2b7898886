package com.talrino.mrfix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

/**
 * Fragment base class with dialog helpers, a lazily created message handler, and calls that do
 * nothing while no activity is attached.
 */
public class BaseDialogFragment extends LoggingFragment{

	public static final String TAG = BaseDialogFragment.class.getSimpleName();
	private DialogStore dialogStore = new DialogStore() {};
	/**
	 * Dialog use-only
	 */
	public DialogManager dialogManager = new DialogManager(this.getClass().getSimpleName()) {
		@Override
		public final android.support.v4.app.FragmentActivity getHostActivity() {
			return BaseDialogFragment.this.getActivity();
		}
	};
	
	private FragmentHandler handler;
	/**
	 * The handler is created on first call. Its messages reach handleMessage through
	 * FragmentHandler.
	 */
	public final Handler getHandler(){
		if (handler == null) {
			handler = new FragmentHandler(this);
		}
		return handler;
	}

	/**
	 * Does nothing while detached. The result code is always RESULT_OK.
	 */
	public final void setActivityResult(Intent data){
		if(getActivity() != null){
			getActivity().setResult(Activity.RESULT_OK, data);
		}
	}
	/**
	 * Need to override by the fragment
	 * 
	 * @param msg
	 */
	public void handleMessage(Message msg) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Show the Progress Dialog
	 */
	public final int showLoading(Context context) {
		return dialogManager.showProgressDialog(context, true);
	}

	/**
	 * Show the Progress Dialog
	 */
	public final int showLoadingCancelable(boolean cancelable) {
		return dialogManager.showProgressDialog(cancelable);
	}

	/**
	 * Update the message for the ProgressDialog
	 */
	public final void showLoadingMessage(CharSequence message) {
		dialogManager.setProgressMessage(message);
	}

	public final void showToast(String text, boolean isShort) {
		// The toast is skipped while no activity is attached.
		if (getActivity() != null)
			Toast.makeText(getActivity(), text, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	}

	/**
	 * Dismiss the Progress Dialog
	 */
	public final void dismissLoading() {
		dialogManager.dismissProgressDialog();
	}

	public final int getCurrentDialogId() {
		return dialogManager.getCurrentDialogId();
	}

	/**
	 * 首先默认调用getActivity().finish()
	 */
	public final void finishActivity() {
		if (getActivity() != null)
			getActivity().finish();
	}

	/**
	 * support-v4 19.1.0 keeps a detached fragment's child manager, so a tab fragment added again
	 * by FragmentSwitcher would run on the destroyed one: drop it here.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			final java.lang.reflect.Field field = android.support.v4.app.Fragment.class.getDeclaredField("mChildFragmentManager");
			field.setAccessible(true);
			field.set(this, null);
		} catch (Exception e) {
			Log.e(TAG, "reset child fragment manager failed : " + e, e);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Failures are only logged, so onDestroyView still returns normally after super has run.
		try {
			dialogManager.destroyDialogs();
			if (dialogStore.dialogs != null) {
				final int count = dialogStore.dialogs.size();
				for (int i = 0; i < count; i++) {
					final DialogWrapper wrapper = dialogStore.dialogs.valueAt(i);
					// Only dialogs that are showing are dismissed. Afterwards the array is set to
					// null, so a second call skips this block.
					if (wrapper.dialog.isShowing())
						wrapper.dialog.dismiss();
				}
				dialogStore.dialogs.clear();
				dialogStore.dialogs = null;
			}
		} catch (Exception e) {
			Log.e(TAG, "destroy dialog failed : " + e, e);
		}
	}
}
