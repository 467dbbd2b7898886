/*
 * Delivers each dispatched Message to the wrapped BaseActivity's handleMessage, where subclasses
 * react to it.
 */
package com.talrino.mrfix.app;

import android.os.Message;

public final class ActivityHandler extends WeakRefHandler{

	public ActivityHandler(BaseActivity activity) {
		super(activity);
	}

	@Override
	public final void dispatch(Object instance, Message msg) {
		((BaseActivity)instance).handleMessage(msg);
	}

}
