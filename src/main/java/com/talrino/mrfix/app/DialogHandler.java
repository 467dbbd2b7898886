package com.talrino.mrfix.app;

import android.os.Message;

final class DialogHandler extends WeakRefHandler{

	public DialogHandler(BaseDialogFragment fragment) {
		super(fragment);
	}

	@Override
	public final void dispatch(Object instance, Message msg) {
		((BaseDialogFragment)instance).handleMessage(msg);
	}

}
