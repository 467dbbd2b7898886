/*
 * Adapts ProgressDialogController to a host that supplies its FragmentActivity through
 * getHostActivity, and gives the controller's operations the names callers use. A subclass only
 * implements getHostActivity. The controller reaches the activity through the final getActivity
 * override.
 */
package com.talrino.mrfix.app;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import org.altavo.android.locale.ProgressDialogController;

/**
 * The progress dialog of an activity or fragment, on org.altavo's ProgressDialogController.
 */
public abstract class DialogManager extends ProgressDialogController {

	public DialogManager(String tag) {
		super(tag);
	}

	public abstract FragmentActivity getHostActivity();

	@Override
	public final FragmentActivity getActivity() {
		return getHostActivity();
	}

	/**
	 * The context argument is ignored. The dialog is shown through the host activity, and the
	 * controller's result is returned unchanged.
	 */
	public final int showProgressDialog(Context context, boolean cancelable) {
		return showProgressDialog(cancelable);
	}

	/**
	 * The controller applies a message only when it builds its dialog, so the built one is dropped
	 * and the next show builds one with this message.
	 */
	public final void setProgressMessage(CharSequence message) {
		setMessage(message);
		destroyProgressDialog();
	}

	public final void dismiss() {
		dismissProgressDialog();
	}

	public final int getCurrentDialogId() {
		return getShowId();
	}

	public final void destroyDialogs() {
		destroyProgressDialog();
	}
}
