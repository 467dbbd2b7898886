/*
 * Base Android Handler on the main looper that keeps only a weak reference to its target.
 * Subclasses implement dispatch to cast the target and deliver the message to it.
 */
package com.talrino.mrfix.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds its target weakly and hands each message to dispatch while the target is alive.
 */
public abstract class WeakRefHandler extends Handler {
	private final WeakReference<Object> reference;

	public WeakRefHandler(Object target) {
		super(Looper.getMainLooper());
		reference = new WeakReference<Object>(target);
	}

	public abstract void dispatch(Object instance, Message msg);

	@Override
	public final void handleMessage(Message msg) {
		final Object instance = reference.get();
		// Once the target has been collected, messages are dropped without notice.
		if (instance != null) {
			dispatch(instance, msg);
		}
	}
}
