package com.talrino.mrfix.app;

import android.os.Message;

public final class ActivityHandler extends WeakRefHandler{

	public ActivityHandler(BaseActivity obj) {
		super(obj);
	}

	@Override
	public final void dispatch(Object instance, Message msg) {
		((BaseActivity)instance).handleMessage(msg);
	}

}
