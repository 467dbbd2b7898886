/*
 * Delivers main-thread messages to a BaseDialogFragment that is held only weakly, so a pending
 * message does not keep a finished fragment alive.
 */
package com.talrino.mrfix.app;

import android.os.Message;

final class FragmentHandler extends WeakRefHandler{

	public FragmentHandler(BaseDialogFragment fragment) {
		super(fragment);
	}

	@Override
	public final void dispatch(Object instance, Message msg) {
		((BaseDialogFragment)instance).handleMessage(msg);
	}

}
